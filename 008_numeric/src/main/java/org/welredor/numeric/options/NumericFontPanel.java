/*
 * Lets the user pick four display fonts (sensor names, attribute names, values and units), each on
 * its own tab, and saves them as module preferences. Each tab hosts the custom editor component of
 * a java.beans Font property editor. load reads name, style and size from preferences kept under
 * the GUIConstants module, puts a Font into each editor and places that editor's component on its
 * tab. store writes the edited Fonts back under the same keys. GUIConstants reads these keys with
 * the same defaults, so stored fonts reach the drawing code through it. store relies on each
 * editor holding a Font, which load puts there.
 */
package org.welredor.numeric.options;

import java.awt.Font;
import java.beans.PropertyEditor;
import java.beans.PropertyEditorManager;

import javax.swing.JPanel;
import javax.swing.JTabbedPane;

import org.welredor.numeric.ui.GUIConstants;
import org.netbeans.spi.options.OptionsPanelController;
import org.openide.util.NbPreferences;

public final class NumericFontPanel extends JPanel {

    /**
     * Shared instance, created lazily by getDefault and built with no controller.
     */
    private static NumericFontPanel instance;
    private final OptionsPanelController controller;
    /**
     * One Font editor per tab, created in the constructor; load sets their values and store reads
     * them back.
     */
    private PropertyEditor sensorNamesPe,  attributeNamesPe,  valuesPe,  unitsPe;
    private JPanel attributeNamesPanel;
    private JTabbedPane jTabbedPane1;
    private JPanel sensorNamesPanel;
    private JPanel unitsPanel;
    private JPanel valuesPanel;

    public NumericFontPanel(NumericFontOptionsPanelController controller) {
        this.controller = controller;
        initComponents();
        // One lookup per tab, so the four fonts are held in four separate editors.
        sensorNamesPe = PropertyEditorManager.findEditor(Font.class);
        attributeNamesPe = PropertyEditorManager.findEditor(Font.class);
        valuesPe = PropertyEditorManager.findEditor(Font.class);
        unitsPe = PropertyEditorManager.findEditor(Font.class);

    }

    /**
     * Builds the panel on first call with a null controller; synchronized so two concurrent first
     * calls cannot create two instances.
     */
    public static synchronized NumericFontPanel getDefault() {
        if (instance == null) {
            instance = new NumericFontPanel(null);
        }
        return instance;
    }

    /**
     * Builds four tabs with bundle titles, each using BorderLayout so that the font editor which
     * load adds later fills the tab.
     */
    private void initComponents() {
        jTabbedPane1 = new javax.swing.JTabbedPane();
        sensorNamesPanel = new javax.swing.JPanel();
        attributeNamesPanel = new javax.swing.JPanel();
        valuesPanel = new javax.swing.JPanel();
        unitsPanel = new javax.swing.JPanel();

        setLayout(new java.awt.BorderLayout());

        sensorNamesPanel.setLayout(new java.awt.BorderLayout());
        jTabbedPane1.addTab(org.openide.util.NbBundle.getMessage(NumericFontPanel.class, "NumericFontPanel.sensorNamesPanel.TabConstraints.tabTitle"), sensorNamesPanel); // NOI18N

        attributeNamesPanel.setLayout(new java.awt.BorderLayout());
        jTabbedPane1.addTab(org.openide.util.NbBundle.getMessage(NumericFontPanel.class, "NumericFontPanel.attributeNamesPanel.TabConstraints.tabTitle"), attributeNamesPanel); // NOI18N

        valuesPanel.setLayout(new java.awt.BorderLayout());
        jTabbedPane1.addTab(org.openide.util.NbBundle.getMessage(NumericFontPanel.class, "NumericFontPanel.valuesPanel.TabConstraints.tabTitle"), valuesPanel); // NOI18N

        unitsPanel.setLayout(new java.awt.BorderLayout());
        jTabbedPane1.addTab(org.openide.util.NbBundle.getMessage(NumericFontPanel.class, "NumericFontPanel.unitsPanel.TabConstraints.tabTitle"), unitsPanel); // NOI18N

        add(jTabbedPane1, java.awt.BorderLayout.CENTER);
    }

    /**
     * Reads each font from preferences and falls back to defaults when a key is absent: sensor
     * names Dialog bold 14, attribute names Tahoma plain 14, values and units Tahoma plain 16.
     * These defaults match the GUIConstants getters, so an unset preference shows the same font
     * here as in the display.
     */
    public void load() {
        sensorNamesPe.setValue(new Font(
                NbPreferences.forModule(GUIConstants.class).get("sensorNamesFontName", "Dialog"),
                NbPreferences.forModule(GUIConstants.class).getInt("sensorNamesFontStyle", Font.BOLD),
                NbPreferences.forModule(GUIConstants.class).getInt("sensorNamesFontSize", 14)));
        // Clearing the tab first lets load run more than once without a second editor being
        // stacked on the tab.
        sensorNamesPanel.removeAll();
        sensorNamesPanel.add(sensorNamesPe.getCustomEditor());
        attributeNamesPe.setValue(new Font(
                NbPreferences.forModule(GUIConstants.class).get("attributeNamesFontName", "Tahoma"),
                NbPreferences.forModule(GUIConstants.class).getInt("attributeNamesFontStyle", Font.PLAIN),
                NbPreferences.forModule(GUIConstants.class).getInt("attributeNamesFontSize", 14)));
        attributeNamesPanel.removeAll();
        attributeNamesPanel.add(attributeNamesPe.getCustomEditor());

        valuesPe.setValue(new Font(
                NbPreferences.forModule(GUIConstants.class).get("valuesFontName", "Tahoma"),
                NbPreferences.forModule(GUIConstants.class).getInt("valuesFontStyle", Font.PLAIN),
                NbPreferences.forModule(GUIConstants.class).getInt("valuesFontSize", 16)));
        valuesPanel.removeAll();
        valuesPanel.add(valuesPe.getCustomEditor());
        unitsPe.setValue(new Font(
                NbPreferences.forModule(GUIConstants.class).get("unitsFontName", "Tahoma"),
                NbPreferences.forModule(GUIConstants.class).getInt("unitsFontStyle", Font.PLAIN),
                NbPreferences.forModule(GUIConstants.class).getInt("unitsFontSize", 16)));
        unitsPanel.removeAll();
        unitsPanel.add(unitsPe.getCustomEditor());
    }

    /**
     * Writes each editor's Font back as name, style and size under the keys load reads. Style is
     * the Font style int, for example 0 for plain, 1 for bold and 3 for bold italic.
     */
    public void store() {
        //store the values
        Font f = (Font) sensorNamesPe.getValue();
        NbPreferences.forModule(GUIConstants.class).put("sensorNamesFontName", f.getName());
        NbPreferences.forModule(GUIConstants.class).putInt("sensorNamesFontStyle", f.getStyle());
        NbPreferences.forModule(GUIConstants.class).putInt("sensorNamesFontSize", f.getSize());

        f = (Font) attributeNamesPe.getValue();
        NbPreferences.forModule(GUIConstants.class).put("attributeNamesFontName", f.getName());
        NbPreferences.forModule(GUIConstants.class).putInt("attributeNamesFontStyle", f.getStyle());
        NbPreferences.forModule(GUIConstants.class).putInt("attributeNamesFontSize", f.getSize());

        f = (Font) valuesPe.getValue();
        NbPreferences.forModule(GUIConstants.class).put("valuesFontName", f.getName());
        NbPreferences.forModule(GUIConstants.class).putInt("valuesFontStyle", f.getStyle());
        NbPreferences.forModule(GUIConstants.class).putInt("valuesFontSize", f.getSize());

        f = (Font) unitsPe.getValue();
        NbPreferences.forModule(GUIConstants.class).put("unitsFontName", f.getName());
        NbPreferences.forModule(GUIConstants.class).putInt("unitsFontStyle", f.getStyle());
        NbPreferences.forModule(GUIConstants.class).putInt("unitsFontSize", f.getSize());
    }

    /**
     * Every font choice is accepted.
     */
    boolean valid() {
        return true;
    }
}
