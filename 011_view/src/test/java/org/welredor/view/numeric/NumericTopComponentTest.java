/*
 * Checks three numeric views. A single-sensor panel for storage 91 shows names, units and the
 * value at the view time, and copies a value to the clipboard. The docked-panel window writes back
 * the properties it read, and custom panels keep their items through serialization. The
 * custom-panel editor keeps its card count and the chosen card when the show-inactive box is
 * toggled. Swing is built and read inside EventQueue.invokeAndWait, and settle runs after each
 * change so the panels have updated before they are read.
 */
package org.welredor.view.numeric;

import java.awt.CardLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.TransferHandler;

import org.junit.Test;
import org.welredor.api.datastorage.DataStorageFactory;
import org.welredor.api.view.ViewTime;
import org.welredor.numeric.Initializer;
import org.welredor.numeric.NDockedContainer;
import org.welredor.numeric.editor.CustomSensorItemsEditorGUI;
import org.welredor.numeric.ui.CustomSensorUI;
import org.welredor.numeric.ui.GUINumeric;
import org.welredor.numeric.ui.GUIPanelFactory;
import org.welredor.numeric.ui.GUIPanelItem;
import org.welredor.numeric.ui.SingleSensorUI;
import org.welredor.util.GuiEntry;
import org.welredor.util.editors.AbstractAttributeTabPanel;
import org.welredor.view.ViewTestSupport;
import org.openide.util.NbBundle;

import static org.junit.Assert.*;

public class NumericTopComponentTest {

    @Test
    public void aSensorPanelShowsDisplayNamesAndValuesAtTheViewTimeAndCopiesThem() throws Exception {
        ViewTestSupport.start();
        DataStorageFactory.getDefault().setDataStorageName(91, "Receiver");
        DataStorageFactory.getDefault().setAttributeDescription(91, 1, "Voltage", "V");
        DataStorageFactory.getDefault().setAttributeDescription(91, 2, "Temperature", "C");
        // The view time is set by hand below, so real-time mode goes off first.
        ViewTime.getDefault().setRealTimeMode(false);
        ViewTestSupport.values(91, 1000, "12.5", "20");
        ViewTestSupport.values(91, 2000, "11.75", "21");
        // 1500 falls between the entries at 1000 and 2000 ms, so the panel shows the one at 1000:
        // 12.5.
        ViewTime.getDefault().set(1500);
        // A one-element array lets the Runnable hand the panel out, since the Runnable can only
        // read final locals.
        final SingleSensorUI[] panel = new SingleSensorUI[1];
        final JFrame frame = new JFrame();
        EventQueue.invokeAndWait(new Runnable() {
            @Override
            public void run() {
                panel[0] = new SingleSensorUI(91);
                frame.add(panel[0]);
                frame.pack();
                frame.setVisible(true);
            }
        });
        ViewTestSupport.settle();
        EventQueue.invokeAndWait(new Runnable() {
            @Override
            public void run() {
                assertEquals("Receiver", panel[0].getTitleText());
                // Two items, the first for attribute 1.
                assertEquals(2, panel[0].getPanelItems().size());
                GUIPanelItem voltage = panel[0].getPanelItems().get(0);
                assertEquals("Voltage", voltage.attributeName.getText().trim());
                assertEquals("V", voltage.unit.getText().trim());
                assertEquals("12.5", voltage.value.getText().trim());

                // Runs Swing's copy action on the value component, as a copy keystroke would.
                TransferHandler.getCopyAction().actionPerformed(new ActionEvent(voltage.value, ActionEvent.ACTION_PERFORMED, "copy"));
            }
        });
        // Read after invokeAndWait has returned, outside the event thread.
        assertEquals("12.5", Toolkit.getDefaultToolkit().getSystemClipboard().getData(DataFlavor.stringFlavor));
        // 2500 is past the last entry, so once settled the panel shows the value at 2000 ms,
        // 11.75.
        ViewTime.getDefault().set(2500);
        ViewTestSupport.settle();
        assertEquals("11.75", panel[0].getPanelItems().get(0).value.getText().trim());
        frame.dispose();
    }

    @Test
    public void theDockedPanelsComeBackInTheirOrder() throws Exception {
        ViewTestSupport.start();
        final Properties p = new Properties();
        p.setProperty("version", "1.0");
        // Twelve sensor panels for storages 100 to 111, then a custom panel titled Power with
        // items (91, 1) and (91, 2).
        for (int i = 0; i < 12; i++) {
            p.setProperty("item_" + i, "sensorPanel;" + (100 + i));
        }
        p.setProperty("item_12", "customPanel;Power;91;1;91;2");
        EventQueue.invokeAndWait(new Runnable() {
            @Override
            public void run() {
                NumericTopComponent window = new NumericTopComponent();
                // readProperties returns the window itself.
                assertSame(window, window.readProperties(p));
                Properties written = new Properties();
                window.writeProperties(written);
                // The round trip must give equal properties, so all thirteen items keep their
                // order and content.
                assertEquals(p, written);

                // a custom panel with no title, or a ';' in it, keeps its items when docked
                for (String title : new String[]{"", "Volt;Temp"}) {
                    // An empty title, and one holding ';', the separator in the serialized form,
                    // must not shift the item fields.
                    CustomSensorUI custom = new CustomSensorUI(title);
                    custom.addPanelItem(new GUIPanelItem(91, 1));
                    custom.addPanelItem(new GUIPanelItem(91, 2));
                    Initializer.getDefault().createDocked(custom);
                    List<String> cfg = Initializer.getDefault().getCfgList(NDockedContainer.getDefault());
                    // The last entry of the config list is read as the panel just docked.
                    GUINumeric docked = GUIPanelFactory.getDefault().deserializeFromString(cfg.get(cfg.size() - 1));
                    assertEquals(2, docked.getPanelItems().size());
                    assertEquals(91, docked.getPanelItems().get(1).getDataStorageID());
                    // The second item is storage 91, attribute 2, as added.
                    assertEquals(2, docked.getPanelItems().get(1).getAttributeID());
                }
            }
        });
    }

    @Test
    public void theCustomPanelEditorRebuildsItsCardsInPlace() throws Exception {
        ViewTestSupport.start();
        // Storage 93 must exist so the editor's chooser lists it.
        ViewTestSupport.values(93, 1000, "7");
        ViewTestSupport.settle();
        EventQueue.invokeAndWait(new Runnable() {
            @Override
            public void run() {
                CustomSensorItemsEditorGUI editor = new CustomSensorItemsEditorGUI(new CustomSensorUI("Power"));
                // The checkbox is found by its bundle text; if several match, the last one is
                // kept.
                String text = NbBundle.getMessage(AbstractAttributeTabPanel.class, "AbstractAttributeTabPanel.showInactiveCheckBox.text");
                JCheckBox showInactive = null;
                for (JCheckBox box : all(editor, JCheckBox.class)) {
                    if (text.equals(box.getText())) {
                        showInactive = box;
                    }
                }
                JPanel cards = null;
                for (JPanel panel : all(editor, JPanel.class)) {
                    if (panel.getLayout() instanceof CardLayout) {
                        cards = panel;
                    }
                }
                // The first combo box in depth-first order is the storage chooser, whose items'
                // keys are storage ids as text.
                JComboBox<?> chooser = all(editor, JComboBox.class).get(0);
                for (int i = 0; i < chooser.getItemCount(); i++) {
                    if ("93".equals(((GuiEntry.Strings) chooser.getItemAt(i)).key)) {
                        chooser.setSelectedIndex(i);
                    }
                }
                // The count is taken before two clicks, which switch show-inactive on and off
                // again.
                int count = cards.getComponentCount();
                showInactive.doClick();
                showInactive.doClick();
                // An unchanged count shows the cards are rebuilt in place rather than added again.
                assertEquals(count, cards.getComponentCount());
                // the chosen sensor's card stays in view
                for (Component card : cards.getComponents()) {
                    // Only the card named 93 is visible.
                    assertEquals(card.getName(), "93".equals(card.getName()), card.isVisible());
                }
            }
        });
    }

    /**
     * Collects components of the given type depth-first, each parent before its children, and
     * descends into every Container even after a match.
     */
    private static <T> List<T> all(Container c, Class<T> type) {
        List<T> out = new ArrayList<T>();
        for (Component child : c.getComponents()) {
            if (type.isInstance(child)) {
                out.add(type.cast(child));
            }
            if (child instanceof Container) {
                out.addAll(all((Container) child, type));
            }
        }
        return out;
    }
}
