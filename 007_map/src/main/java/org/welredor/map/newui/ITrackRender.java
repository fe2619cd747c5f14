package org.welredor.map.newui;

import java.awt.Point;
import java.awt.Rectangle;

public interface ITrackRender {

  /**
   * One can use this method for minimize cursor movement over component.<br>
   * 
   * @return the background bounds control
   */
  public Rectangle getBounds();

  public Point getViewPoint();
}
