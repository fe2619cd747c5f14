/*
 * Trail component that also draws itself onto a graphics context, converting positions through a
 * PlaneTrailRender.
 */
package org.welredor.map.newui;

import java.awt.Graphics2D;
import java.awt.image.ImageObserver;

public interface TrailPainter extends TrailComponent {
  void renderTo(Graphics2D g2, PlaneTrailRender render,
                ImageObserver imageObserver);
}
