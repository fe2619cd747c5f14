package org.welredor.map.view;

import java.awt.Window;

import org.welredor.map.custom.view.MapImage;
import org.welredor.util.LocatorDialog;
import org.openide.util.NbBundle;

/**
 * This class provide shortcut for map calibration GUI.
 * It will open a window with MapCalibrationPanel as content.
 * @see MapCalibrationPanel
 */
public class MapCalibrationGUI {

    /**
     * Created lazily by getDefault.
     */
    private static MapCalibrationGUI instance;

    private Window window = null;

    /**
     * One panel is shared by all calls, so each open replaces the map image it shows.
     */
    private MapCalibrationPanel editor = new MapCalibrationPanel();

    /**
     * there is a shared instance of this class
     * @return shared instance of this class
     */
    public static synchronized MapCalibrationGUI getDefault() {
        // Synchronized so that concurrent first calls create only one instance.
        if (instance == null) {
            instance = new MapCalibrationGUI();
        }
        return instance;
    }
    
    /**
     * open map calibration GUI
     * @param mi {@link MapImage} to calibrate
     */
    public void openCalibrationGUI(MapImage mi) {
        editor.setSrcMapFile(mi);
        // The previous window is passed in and the returned one is kept for the next call.
        window = LocatorDialog.Panel.showStandAloneFrame(window, editor, NbBundle.getMessage(MapCalibrationGUI.class, "MapCalibrationGUI.title"));
    }
}
