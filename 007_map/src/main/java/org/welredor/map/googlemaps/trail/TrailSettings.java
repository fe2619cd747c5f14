/*
 * Bundles the storage ID of a trail with the color and stroke used to draw it. TrailShapePainter
 * reads all three.
 */
package org.welredor.map.googlemaps.trail;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Stroke;

/** Trail settings class like color and datastorageID of associated model.
 *  Immutable.
 *
 */
public final class TrailSettings {

    private final long dataStorageID;
    private final Color color;
    private final Stroke stroke;

	/**
	 * Defaults to a stroke 1.5 wide and the RGB color (244, 47, 14).
	 */
	public TrailSettings(long dataStorageID) {
		this(dataStorageID, new BasicStroke(1.5f), new Color( 244, 47, 14));
	}

	public TrailSettings(long dataStorageID, Stroke stroke, Color color) {
        this.dataStorageID = dataStorageID;
        this.color = color;
        this.stroke = stroke;
    }

    public long getDataStorageID() {
        return dataStorageID;
    }

    public Color getColor() {
        return color;
    }

	public Stroke getStroke() {
		return this.stroke;
	}
}
