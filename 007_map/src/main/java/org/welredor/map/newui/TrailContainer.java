package org.welredor.map.newui;

import java.awt.Point;
import java.awt.Rectangle;

public interface TrailContainer {

  /**
   * Values for setBackgroundType and getBackgroundType.
   */
  public static final int BACKGROUNDTYPE_NONE = 0;
  public static final int BACKGROUNDTYPE_GOOGLE = 1;
  public static final int BACKGROUNDTYPE_CUSTOM = 2;

  /**
   * Left-top corner is not always (0, 0).
   * 
   * @param newBounds is can be null
   */
  public void trailComponentBoundsChanged(Rectangle newBounds, 
                                          Point finalViewPoint);

  public void setBackgroundType(int type);

  public int getBackgroundType();
}
