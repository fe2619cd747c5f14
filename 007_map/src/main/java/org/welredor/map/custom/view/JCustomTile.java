/*
 * Transparent panel that builds a CustomMapSnapshot from a MapImage and paints the image through
 * the snapshot's calibration. That draws it rotated and scaled within the tile, whose origin is
 * the snapshot's bounding-box corner. When no snapshot can be built, it clears the stored map and
 * asks the user whether to calibrate again.
 */
package org.welredor.map.custom.view;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

import javax.swing.JPanel;

import org.welredor.map.custom.persistence.PersistenceManager;
import org.welredor.map.googlemaps.bg.GViewContext;
import org.welredor.util.LocatorDialog;

public class JCustomTile extends JPanel {
    
    private CustomMapSnapshot model;
    
    public JCustomTile() {
        setOpaque(false);
        setLayout(null);
    }

    public void setMap(MapImage map, GViewContext viewContext) {
        if (map == null || viewContext == null) {
            model = null;
            return;
        }

        model = CustomMapSnapshot.create(map, viewContext.zoomLevel);
        // A failed build leaves model null, which JCustomMap treats as having no map.
        if (model == null) {
            // invalid calibration: forget the map and offer a new calibration
            PersistenceManager.getDefault().store(null);
            if (LocatorDialog.PlainMessage.showQuestion(
                    "Calibration file contains invalid data.\n" +
                    "Do you want to calibrate image again and replace previous calibration file?", "Calibration error")) {
                PersistenceManager.startCalibration(map);
            }
        }
    }

    public CustomMapSnapshot getModel() {
        return model;
    }

    @Override
    protected void paintComponent(Graphics g) {
        super.paintComponent(g);
        if (model != null) {
            Graphics2D g2 = (Graphics2D)g.create();
            g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
            // bilinear interpolation keeps the rotated image smooth
            g2.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
            // The calibration maps image pixels directly to tile pixels, so no extra offset is
            // needed.
            g2.drawImage(model.getImageIcon().getImage(), model.getCalibration(), this);
            g2.dispose();
        }
    }
}
