/*
 * When the module is restored, this switches Swing to the installed look and feel named "Windows"
 * if one exists. It then sets several platform system properties and registers a custom slider UI,
 * plus image URLs and pixel offsets, in UIManager. LocatorSliderUI reads the three Slider knob URL
 * keys in its constructor, so these entries must be in place before any slider using it is
 * created.
 */
package org.welredor.lookandfeel;

import javax.swing.UIManager;

import org.openide.modules.ModuleInstall;

/**
 * Manages a module's lifecycle.
 */
public class Installer extends ModuleInstall {

    @Override
    public void restored() {
        // Every installed entry is checked, and a failed switch is only printed; with no match the
        // current look and feel stays in place.
        for (UIManager.LookAndFeelInfo laf : UIManager.getInstalledLookAndFeels()) {
            if ("Windows".equals(laf.getName())) {
                try {
                    UIManager.setLookAndFeel(laf.getClassName());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        System.setProperty("netbeans.buildnumber", "");
        System.setProperty("netbeans.winsys.hideEmptyDocArea","true");                                        
        System.setProperty("netbeans.winsys.no_toolbars","true");


        System.setProperty("netbeans.exception.alert.min.level", "99999");
        System.setProperty("netbeans.exception.report.min.level", "99999");

        // This runs after setLookAndFeel because changing the look and feel replaces this defaults
        // table, which would drop the entry.
        UIManager.getLookAndFeelDefaults().put("SliderUI","org.welredor.lookandfeel.swingControls.LocatorSliderUI");

        // getResource resolves these paths against this class's package, and a missing file yields
        // null.
        UIManager.put("Slider.enabledKnobURL", this.getClass().getResource("resources/letadlo-posuvnik.png"));
        UIManager.put("Slider.disabledKnobURL", this.getClass().getResource("resources/letadlo-posuvnik-disable.png"));
        UIManager.put("Slider.draggingKnobURL", this.getClass().getResource("resources/letadlo-posuvnik-drag.png"));

        UIManager.put("PlaneTrail.plane", this.getClass().getResource("resources/letadlo-new2.png"));
        // Integer offsets are stored under the same key prefix as their image URL.
        UIManager.put("PlaneTrail.plane.left", 16);
        UIManager.put("PlaneTrail.plane.top", 30);
        UIManager.put("PlaneTrail.checkPoint", this.getClass().getResource("resources/majak-new.png"));
        UIManager.put("PlaneTrail.checkPoint.hover", this.getClass().getResource("resources/majak-new-hover.png"));
        UIManager.put("PlaneTrail.checkPoint.left", 13);
        UIManager.put("PlaneTrail.checkPoint.top", 22);

    }
}
