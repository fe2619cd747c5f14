/*
 * Pairs a loaded image with its data object and caches the calibration config read from it.
 */
package org.welredor.map.custom.view;

import java.awt.Image;
import java.io.FileNotFoundException;
import java.io.IOException;

import javax.swing.ImageIcon;

import org.welredor.map.custom.persistence.MapConfig;
import org.welredor.map.custom.persistence.MapDataObject;

public class MapImage {
    private final ImageIcon mapImage;
    private final MapDataObject mapDo;
    private MapConfig mapConfig;

    public MapImage(ImageIcon mapImage, MapDataObject mapDo) {
        this.mapImage = mapImage;
        this.mapDo = mapDo;
    }

    public String getImagePath() {
        return mapDo.getPrimaryPath();
    }

    public ImageIcon getImageIcon() {
        return mapImage;
    }

    public Image getImage() {
        return mapImage.getImage();
    }

    /**
     * Reads once and caches the result. A missing file returns null without caching, so the next
     * call tries again, and other IOExceptions propagate. It is synchronized with updateConfig.
     */
    public synchronized MapConfig getConfig() throws IOException {
        if (mapConfig == null) {
            try {
                mapConfig = mapDo.readMapConfig();
            } catch (FileNotFoundException ex) {
                mapConfig = null;
            }
        }
        return mapConfig;
    }

    public synchronized void updateConfig(MapConfig config) throws IOException {
        mapDo.updateMapConfig(config);
        // Rereads after writing so the cache reflects what was stored.
        mapConfig = mapDo.readMapConfig();
    }
}
