/*
 * A Point that also carries two direction components, which TrailShapePainter passes to
 * AffineTransform.rotate to turn the plane image.
 */
package org.welredor.map.googlemaps.trail;

import java.awt.Point;

public class OrientedPoint2D
        extends
        Point {

    public double direction_x = 0;
    public double direction_y = 0;

    public OrientedPoint2D( Point p, double direction_x, double direction_y ) {
        super( p.x,
               p.y );
        this.direction_x = direction_x;
        this.direction_y = direction_y;
    }
}
