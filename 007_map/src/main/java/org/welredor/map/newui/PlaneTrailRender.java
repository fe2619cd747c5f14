package org.welredor.map.newui;

import java.awt.Point;
import java.awt.geom.Point2D;

import org.welredor.map.googlemaps.core.ScalableMercatorMath;

/**
 *
 * @see PlaneTrail
 */
public class PlaneTrailRender
{
  private final Point2D scaledOrigin;

  private final int mapZoomLevel;

  private final double scaleFactor;

  /**
   * Constructor.
   * 
   * @param componentMapOrigin - (0, 0) in unscaled trail space where lies (x, y) image from model realm
   * @param mapZoomLevel - zoom level of map from google server
   * @param scaleFactor - scale factor for zoom
   */
  public PlaneTrailRender(Point2D componentMapOrigin, int mapZoomLevel, double scaleFactor)
  {
    // The origin is pre-scaled so rendering subtracts in scaled space. Origin (100,50) at scale 2
    // becomes (200,100), and model point (150,60) then renders at (100,20).
    this.scaledOrigin = new Point2D.Double(componentMapOrigin.getX() * scaleFactor,
                                           componentMapOrigin.getY() * scaleFactor);
    this.mapZoomLevel = mapZoomLevel;
    this.scaleFactor = scaleFactor;
  }

  /**
   * Render model point to mouse tipPoint (x is longitude, y is latitude).
   * 
   * @return mouse tipPoint relative to PlaneTrail component origin.
   */
  public Point renderLatLng(Point2D latLng)
  {
    // The math call takes latitude first, so y is passed before x.
    Point2D scaledPoint = ScalableMercatorMath.getScaledPixelByLatLng(latLng.getY(), latLng.getX(), 
                                                                     mapZoomLevel, scaleFactor);

    // Rounded to the nearest pixel.
    return new Point((int)Math.round(scaledPoint.getX() - scaledOrigin.getX()),
                     (int)Math.round(scaledPoint.getY() - scaledOrigin.getY()));
  }

  public Point renderModelPoint(Point modelPoint)
  {
    return new Point((int)Math.round(modelPoint.getX() * scaleFactor - scaledOrigin.getX()),
                     (int)Math.round(modelPoint.getY() * scaleFactor - scaledOrigin.getY()));
  }

  /**
   * 
   * @param renderedPoint
   * @return (x - longitude, y - latitude)
   */
  public Point2D getRenderedPointLatLng(Point2D renderedPoint)
  {
    // Inverse of renderLatLng, without rounding.
    return ScalableMercatorMath.getLatLngByScaledPixel(renderedPoint.getX() + scaledOrigin.getX(),
                                                      renderedPoint.getY() + scaledOrigin.getY(),
                                                      mapZoomLevel, scaleFactor);
  }

  public Point getRenderedModelPoint(Point renderedPoint)
  {
    // Inverse of renderModelPoint; scaleFactor must be non-zero.
    return new Point((int)Math.round((renderedPoint.getX() + scaledOrigin.getX()) / scaleFactor),
                     (int)Math.round((renderedPoint.getY() + scaledOrigin.getY()) / scaleFactor));
  }

  /**
   * Uses the parameter mapZoomLevel, not the field of the same name.
   */
  public int getFitZoomLevel(int dstMap, int srcMap, int mapZoomLevel)
  {
    return ScalableMercatorMath.getGoogleMapsFitZoomLevel(dstMap, srcMap, mapZoomLevel);
  }
}
