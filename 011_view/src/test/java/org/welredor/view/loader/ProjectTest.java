/*
 * Fills storage 73 with two entries, saves the project as XML and resets the store. It then opens
 * the file back, checks values, times and name, and exports CSV from the reopened data. Last, it
 * opens a hand-written old-format project under the old-compatibility switch.
 */
package org.welredor.view.loader;

import java.io.File;
import java.io.FileWriter;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.welredor.api.AttrVal;
import org.welredor.api.FlightInfoObject;
import org.welredor.api.datastorage.DataStorage;
import org.welredor.api.datastorage.DataStorageFactory;
import org.welredor.api.datastorage.DataStorageManager;
import org.welredor.api.loader.OldCompatibility;
import org.welredor.api.loader.SourceHandler;
import org.welredor.loader.exportimport.ExportManager;
import org.welredor.loader.msgs.UDPProcessorManager;
import org.welredor.loader.sources.CSVFileProcessor;
import org.welredor.view.ViewTestSupport;

import static org.junit.Assert.*;

/**
 * Projects (.jml) saved and opened, and the CSV export.
 */
public class ProjectTest {

    private static List<FlightInfoObject> entries(long id) {
        DataStorage ds = DataStorageManager.getDefault().find(id);
        return ds == null ? new ArrayList<FlightInfoObject>() : ds.getDefaultDataStorageModel().getEntryList();
    }

    @Test
    public void aProjectIsSavedOpenedBackAndExportedAsCsv() throws Exception {
        ViewTestSupport.start();
        ViewTestSupport.values(73, 1000, "1.5", "7");
        // values skips null, so the entry at 2000 ms has no attribute 2.
        ViewTestSupport.values(73, 2000, "2.5", null);
        DataStorageFactory.getDefault().setDataStorageName(73, "Engine");
        ViewTestSupport.settle();
        File jml = Files.createTempFile("project", ".jml").toFile();
        assertTrue(ExportManager.getInstance().exportToXML(jml));
        // A successful save marks the store as saved.
        assertTrue(DataStorageFactory.getDefault().isSaved());

        DataStorageFactory.getDefault().reset();
        ViewTestSupport.settle();
        // After the reset storage 73 is gone, which entries reports as an empty list.
        assertTrue(entries(73).isEmpty());
        ExportManager.getInstance().importFromXML(jml);
        ViewTestSupport.settle();
        List<FlightInfoObject> e = entries(73);
        assertEquals(2, e.size());
        assertEquals(1.5, e.get(0).getAttrNumValue(1), 1e-9);
        assertEquals(7.0, e.get(0).getAttrNumValue(2), 1e-9);
        // Timestamps come back in milliseconds after the round trip.
        assertEquals(2000, e.get(1).getTimestamp());
        assertEquals("Engine", DataStorageManager.getDefault().find(73).getName());

        File csv = Files.createTempFile("export", ".csv").toFile();
        ExportManager.getInstance().exportToCSV(csv);
        List<String> rows = Files.readAllLines(csv.toPath());
        assertTrue(rows.toString(), rows.get(0).startsWith("Engine;"));
        // a row a time: the time in seconds, then the values of each attribute
        assertEquals("1;1.5;7;", rows.get(1));
        // Times 1000 and 2000 ms become 1 and 2; each value is followed by ';', and the missing
        // attribute 2 leaves an empty cell.
        assertEquals("2;2.5;;", rows.get(2));

        // with the old-compatibility switch on, entries of an old project hold id;value pairs
        OldCompatibility.setSwitch(true);
        File old = Files.createTempFile("old", ".jml").toFile();
        // plainData holds the time, 500, then attribute 1 with 4.25.
        Files.write(old.toPath(), ("<FlightMonitorExport version=\"1.0\"><dataStorageSystem>"
                + "<dataStorage dataStorageID=\"74\" name=\"Old\" version=\"1.0\"><attributes>"
                + "<attrDescription attrID=\"1\" name=\"Voltage\" units=\"V\"/></attributes>"
                + "<data><entity plainData=\"500;1;4.25\"/></data></dataStorage>"
                + "</dataStorageSystem></FlightMonitorExport>").getBytes(StandardCharsets.UTF_8));
        ExportManager.getInstance().importFromXML(old);
        // The switch is global, so it is turned off right after the import that needs it.
        OldCompatibility.setSwitch(false);
        ViewTestSupport.settle();
        assertEquals(4.25, entries(74).get(0).getAttrNumValue(1), 1e-9);
        assertEquals(500, entries(74).get(0).getTimestamp());

    }
}
