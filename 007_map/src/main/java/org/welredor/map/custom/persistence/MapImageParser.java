/*
 * Loads a map image file into a Swing ImageIcon. A file that cannot be read, or whose content
 * cannot be decoded, becomes an IOException with a localized message naming the file.
 */
package org.welredor.map.custom.persistence;

import java.awt.MediaTracker;
import java.io.IOException;

import javax.swing.ImageIcon;

import org.openide.filesystems.FileObject;
import org.openide.filesystems.FileUtil;
import org.openide.util.NbBundle;

public class MapImageParser {

    private String name;
    private FileObject primaryImageFo;

    public MapImageParser(FileObject imageFileObject) {
        if (imageFileObject == null) {
            throw new IllegalArgumentException("imageFileObject == null");
        }
        // Holds the full path of the file, not just its base name.
        name = imageFileObject.getPath();
        primaryImageFo = imageFileObject;
    }

    String getName() {
        return name;
    }

    ImageIcon load() throws IOException {
        if (!primaryImageFo.canRead()) {
            throw new IOException(NbBundle.getMessage(MapImageParser.class, "MapImageParser.error.ioread", FileUtil.getFileDisplayName(primaryImageFo)));
        }
        // An ImageIcon built from a path waits for loading through a MediaTracker, so the status
        // is final here; a set ERRORED bit means the image content could not be decoded.
        ImageIcon imageIcon = new ImageIcon(primaryImageFo.getPath());
        if ((imageIcon.getImageLoadStatus() & MediaTracker.ERRORED) == 0) {
            return imageIcon;
        }
        throw new IOException(NbBundle.getMessage(MapImageParser.class, "MapImageParser.error.imagecontent", FileUtil.getFileDisplayName(primaryImageFo)));
    }

}
