/*
 * Writes a small log to a temp file and has the CSV file processor read it into the store. It
 * checks the parsed values and the printed report of a damaged line. It checks that lines appended
 * later are read while processing goes on, and that the old format, under the old-compatibility
 * switch, behaves the same.
 */
package org.welredor.view.loader;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.PrintStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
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
 * A CSV/.jeti log read into the store the views show.
 */
public class CsvLogTest {

    private static final String LOG = "0;71;0;Glider\n"
            + "0;71;1;Voltage;V\n"
            + "0;71;2;Latitude\n"
            + "0;71;3;Time\n"
            + "1000;71;1;1;1;123;2;9;0;" + ((49 << 16) | 30000) + ";3;5;0;" + ((12 << 16) | (5 << 8) | 9) + "\n"
            + "1500;71;1;x;1;5\n"
            + "2000;71;1;1;1;118\n";

    private static List<FlightInfoObject> entries(long id) {
        DataStorage ds = DataStorageManager.getDefault().find(id);
        return ds == null ? new ArrayList<FlightInfoObject>() : ds.getDefaultDataStorageModel().getEntryList();
    }

    @Test
    public void aCsvLogIsParsedIntoTheStoreAndFollowedWhileItGrows() throws Exception {
        ViewTestSupport.start();
        // a damaged line is reported with its number, and the lines after it are read on
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        // System.out is captured so the printed report of the damaged line can be checked.
        System.setOut(new PrintStream(printed, true));
        File f = Files.createTempFile("flight", ".csv").toFile();
        Files.write(f.toPath(), LOG.getBytes(StandardCharsets.UTF_8));

        SourceHandler.getDefault().setAndStartProcessing(new CSVFileProcessor(f));
        ViewTestSupport.settle();
        List<FlightInfoObject> e = entries(71);
        assertEquals(2, e.size());
        assertEquals(12.3, e.get(0).getAttrNumValue(1), 1e-9);
        assertEquals(49.5, e.get(0).getAttrNumValue(2), 1e-9);
        assertEquals(AttrVal.ATTR_DATATYPE_DATETIME_TIME, e.get(0).getAttrValue(3).getValueDataType());
        assertEquals(11.8, e.get(1).getAttrNumValue(1), 1e-9);
        assertEquals("Glider", DataStorageManager.getDefault().find(71).getName());
        // Restored before the check, so later output goes to the console again.
        System.setOut(out);
        assertTrue(printed.toString(), printed.toString().contains("Line 6: java.text.ParseException: 1500;71;1;x;1;5"));

        // the processor keeps following the file
        FileWriter w = new FileWriter(f, true);
        // The second appended line has no line break, and the count of 3 (2 + 1) shows it is not
        // taken yet.
        w.write("3000;71;1;1;1;110\n4000;71;1;1;1;1");
        w.close();
        ViewTestSupport.settle();
        assertEquals(3, entries(71).size());
        assertTrue(SourceHandler.getDefault().isProcessing());
        SourceHandler.getDefault().stopProcessing();

        // in the old format too, a damaged line is reported and the lines after it are read
        DataStorageFactory.getDefault().reset();
        // The switch is global: old-format data lines are time, storage id, then attribute
        // id;value pairs. It is turned off again at the end.
        OldCompatibility.setSwitch(true);
        File old = Files.createTempFile("old", ".csv").toFile();
        Files.write(old.toPath(), "0;72;1;Voltage;V\n1000;72;1;4.9\nbad;line\n2000;72;1;5.1\n".getBytes(StandardCharsets.UTF_8));
        SourceHandler.getDefault().setAndStartProcessing(new CSVFileProcessor(old));
        ViewTestSupport.settle();
        // The line bad;line is skipped, leaving the entries at 1000 and 2000 ms.
        assertEquals(2, entries(72).size());
        assertEquals(5.1, entries(72).get(1).getAttrNumValue(1), 1e-9);
        assertTrue(SourceHandler.getDefault().isProcessing());
        SourceHandler.getDefault().stopProcessing();
        OldCompatibility.setSwitch(false);
    }

}
