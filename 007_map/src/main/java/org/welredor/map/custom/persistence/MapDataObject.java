/*
 * Ties one map image file to lazily created parsers for the image and for its calibration file,
 * which shares the image's base name and folder. createMapImage reads the icon through the image
 * parser and passes it to MapImage together with this object. readMapConfig and updateMapConfig
 * reach the calibration file through the same cached config parser.
 */
package org.welredor.map.custom.persistence;

import java.io.IOException;

import javax.swing.ImageIcon;

import org.welredor.map.custom.view.MapImage;
import org.openide.filesystems.FileObject;

public final class MapDataObject {

    private final FileObject primaryImageFo;

    private MapImageParser mapParser;
    private MapConfigParser configParser;

    public MapDataObject(FileObject primaryFo) {
        if (primaryFo == null) {
            throw new NullPointerException();
        }
        this.primaryImageFo = primaryFo;
    }

    public String getPrimaryPath() {
        return primaryImageFo.getPath();
    }

    public MapImage createMapImage() throws IOException {
        return new MapImage(readImageIcon(), this);
    }

    /**
     * The parser is created on the first call only; later calls ignore the argument and return the
     * cached one.
     */
    synchronized MapImageParser getMapImageParser(FileObject primaryFo) {
        if (mapParser == null) {
            mapParser = new MapImageParser(primaryFo);
        }
        return mapParser;
    }

    synchronized MapConfigParser getConfigParserFor(FileObject primaryFo) {
        if (configParser == null) {
            // getName gives the file name without its extension, so "alps.png" leads to
            // "alps.jmap" in the same folder.
            configParser = new MapConfigParser(primaryFo.getName());
            configParser.setLocalParentFolder(primaryFo.getParent());
        }
        return configParser;
    }

    synchronized ImageIcon readImageIcon() throws IOException {
        return getMapImageParser(primaryImageFo).load();
    }

    public synchronized MapConfig readMapConfig() throws IOException {
        return getConfigParserFor(primaryImageFo).load();
    }

    public void updateMapConfig(MapConfig mapConfig) throws IOException {
        getConfigParserFor(primaryImageFo).save(mapConfig);
    }

}
