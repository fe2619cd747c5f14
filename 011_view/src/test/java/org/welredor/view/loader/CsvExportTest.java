/*
 * Exports two storages of different lengths to CSV, a GPS storage with one entry and a receiver
 * storage with two. The test checks that every row keeps the header's column count after the
 * shorter storage runs out.
 */
package org.welredor.view.loader;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.welredor.api.datastorage.DataStorageFactory;
import org.welredor.loader.exportimport.ExportManager;
import org.welredor.view.ViewTestSupport;

import static org.junit.Assert.*;

/**
 * The CSV export of storages whose entries run out at different rows.
 */
public class CsvExportTest {

    @Test
    public void rowsKeepTheHeadersColumnsAfterAStorageWithIdGapsRunsOut() throws Exception {
        ViewTestSupport.start();
        ViewTestSupport.gps(81, 1000, 49.5, 16.5, 1, 152, 8, 92); // attribute ids 2, 3, 4, 8, 9, 10
        ViewTestSupport.values(82, 1000, "12.4", "21");
        ViewTestSupport.values(82, 2000, "12.3", "22");
        DataStorageFactory.getDefault().setDataStorageName(81, "GPS");
        DataStorageFactory.getDefault().setDataStorageName(82, "Receiver");
        ViewTestSupport.settle();

        File csv = Files.createTempFile("export", ".csv").toFile();
        ExportManager.getInstance().exportToCSV(csv);
        List<String> rows = Files.readAllLines(csv.toPath());
        // A split limit of -1 keeps trailing empty fields, so blank cells still count as columns.
        List<String> header = Arrays.asList(rows.get(0).split(";", -1));
        // the header and one row an entry of the longer storage, no row of separators only
        assertEquals(rows.toString(), 3, rows.size());
        for (String row : rows) {
            assertEquals(row, header.size(), row.split(";", -1).length);
        }
        int gps = header.indexOf("GPS");
        int receiver = header.indexOf("Receiver");
        String[] first = rows.get(1).split(";", -1);
        // Each storage's block starts at its name's column with the time, then its attributes in
        // id order. Here gps + 4 is attribute 8, speed 152 with one decimal, 15.2.
        assertEquals("15.2", first[gps + 4]);
        String[] last = rows.get(2).split(";", -1);
        // Time 2000 ms is written as 2 in the first column of the receiver's block.
        assertEquals("2", last[receiver]);
        assertEquals("22", last[receiver + 2]);
        // gps + 6 is attribute 10, the course, which is blank in the second row because the GPS
        // storage has one entry.
        assertEquals("", last[gps + 6]);
    }
}
