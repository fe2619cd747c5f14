package org.welredor.map.newui;

import java.awt.Point;
import java.awt.geom.Point2D;

/**
 * Pixel position fixed at the shape's zoom level. GPS location is always read from the source, and
 * remove and hide act on that source.
 */
public class Checkpoint {
  private final int x;
  private final int y;
  private final InnerCheckpoint source;

  /**
   * Constructor.
   * 
   * @param source - new checkpoint will referenced on this source checkpoint.
   * @param pixelOffsetOnMap - coordinates in geographic pixel map (256*pow) on
   * model zoom level.
   */
  Checkpoint(InnerCheckpoint source, Point pixelOffsetOnMap)
  {
    x = pixelOffsetOnMap.x;
    y = pixelOffsetOnMap.y;
    this.source = source;
  }

  private Point getModelLocation()
  {
    return new Point(x, y);
  }

  /**
   * @return coordinates in GPS format
   */
  public Point2D getGpsLocation()
  {
    return source.getGpsLocation();
  }

  InnerCheckpoint getSource()
  {
    return source;
  }
}
