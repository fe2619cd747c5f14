package org.welredor.map.newui;

import java.awt.Rectangle;

import org.welredor.map.googlemaps.bg.GViewContext;

public interface TrailComponent {
  /**
   * Set ViewContext and scale factor.
   * 
   * @param viewContext used view context may be not the same as view context of
   * background.
   */
  public void setViewContext(GViewContext viewContext);

  /**
   * May return null; CheckpointPainter does so when it has no shape.
   */
  public Rectangle getTrailBounds();
}
