/*
 * Fixed geographic position with a mutable visibility flag, used as the model entry behind each
 * Checkpoint; equality and hash cover coordinates and visibility together.
 */
package org.welredor.map.newui;

import java.awt.geom.Point2D;

public final class InnerCheckpoint {
  private final double longitude;

  private final double latitude;

  private boolean visible;

  /**
   * Cached hash; 0 means not yet computed, so a hash that really works out to 0 is recomputed on
   * every call.
   */
  private volatile int hashCode = 0;

  public InnerCheckpoint(Checkpoint cp)
  {
    this(cp.getSource());
  }

  public InnerCheckpoint(Point2D p)
  {
    // Point2D input carries longitude in x and latitude in y, so the two are swapped into the
    // latitude-first constructor.
    this(p.getY(), p.getX());
  }

  public InnerCheckpoint(double latitude, double longitude)
  {
    this(latitude, longitude, true);
  }

  public InnerCheckpoint(InnerCheckpoint source)
  {
    this(source.latitude, source.longitude, source.visible);
  }

  public InnerCheckpoint(double latitude, double longitude, boolean visible)
  {
    this.longitude = longitude;
    this.latitude = latitude;
    this.visible = visible;
  }

  public void setVisible(boolean visible)
  {
    this.visible = visible;
    // visibility takes part in the hash, so the cached one is dropped
    hashCode = 0;
  }

  public boolean isVisible()
  {
    return visible;
  }

  public Point2D getGpsLocation()
  {
    // Returns a new point on each call, with x as longitude and y as latitude.
    return new Point2D.Double(longitude, latitude);
  }

  @Override
  public boolean equals(Object obj)
  {
    if (this == obj) {
      return true;
    }
    if (!(obj instanceof InnerCheckpoint)) {
      return false;
    }

    InnerCheckpoint otherCp = (InnerCheckpoint) obj;

    // Because visibility is compared, a hidden entry is unequal to a visible one at the same
    // place, which changes what list removal by equals matches.
    return otherCp.longitude == longitude && 
        otherCp.latitude == latitude && 
        otherCp.isVisible() == visible;
  }

  /**
   * Returns hash code value for this object. Calculation uses rule, 
   * recommended in Joshua Bloch book `Effective Java`
   * 
   * @return hash code value for this object.
   */
  @Override
  public int hashCode()
  {
    if (hashCode == 0) {
      int result = 133;
      long value = Double.doubleToLongBits(longitude);
      result = 23 * result + (int)(value ^ (value >>> 32));
      value = Double.doubleToLongBits(latitude);
      result = 23 * result + (int)(value ^ (value >>> 32));
      result = 23 * result + (visible ? 1 : 0);
      hashCode = result;
    }

    return hashCode;
  }

  @Override
  public String toString()
  {
    return this.getClass().getName() + "[" +   
        "latitude=" + latitude +            
        ",longitude=" + longitude +
        ",visible=" + visible +
        "]";
  }
}
