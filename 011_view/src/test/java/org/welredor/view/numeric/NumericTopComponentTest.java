package org.welredor.view.numeric;

import java.awt.EventQueue;
import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.awt.event.ActionEvent;
import java.util.Properties;

import javax.swing.JFrame;
import javax.swing.TransferHandler;

import org.junit.Test;
import org.welredor.api.datastorage.DataStorageFactory;
import org.welredor.api.view.ViewTime;
import org.welredor.numeric.ui.GUIPanelItem;
import org.welredor.numeric.ui.SingleSensorUI;
import org.welredor.view.ViewTestSupport;

import static org.junit.Assert.*;

public class NumericTopComponentTest {

    @Test
    public void aSensorPanelShowsDisplayNamesAndValuesAtTheViewTimeAndCopiesThem() throws Exception {
        ViewTestSupport.start();
        DataStorageFactory.getDefault().setDataStorageName(91, "Receiver");
        DataStorageFactory.getDefault().setAttributeDescription(91, 1, "Voltage", "V");
        DataStorageFactory.getDefault().setAttributeDescription(91, 2, "Temperature", "C");
        ViewTime.getDefault().setRealTimeMode(false);
        ViewTestSupport.values(91, 1000, "12.5", "20");
        ViewTestSupport.values(91, 2000, "11.75", "21");
        ViewTime.getDefault().set(1500);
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
                assertEquals(2, panel[0].getPanelItems().size());
                GUIPanelItem voltage = panel[0].getPanelItems().get(0);
                assertEquals("Voltage", voltage.attributeName.getText().trim());
                assertEquals("V", voltage.unit.getText().trim());
                assertEquals("12.5", voltage.value.getText().trim());

                TransferHandler.getCopyAction().actionPerformed(new ActionEvent(voltage.value, ActionEvent.ACTION_PERFORMED, "copy"));
            }
        });
        assertEquals("12.5", Toolkit.getDefaultToolkit().getSystemClipboard().getData(DataFlavor.stringFlavor));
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
        for (int i = 0; i < 12; i++) {
            p.setProperty("item_" + i, "sensorPanel;" + (100 + i));
        }
        p.setProperty("item_12", "customPanel;Power;91;1;91;2");
        EventQueue.invokeAndWait(new Runnable() {
            @Override
            public void run() {
                NumericTopComponent window = new NumericTopComponent();
                assertSame(window, window.readProperties(p));
                Properties written = new Properties();
                window.writeProperties(written);
                assertEquals(p, written);
            }
        });
    }
}
