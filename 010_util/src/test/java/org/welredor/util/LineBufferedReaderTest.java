/*
 * Writes a temporary file in pieces while reading it through LineBufferedReader. It checks that
 * only complete lines are returned, that both CRLF and LF end a line, that a blank line comes back
 * as an empty string, and that an unfinished tail gives null until its newline arrives.
 */
package org.welredor.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.InputStreamReader;
import java.nio.file.Files;

import org.junit.Test;

import static org.junit.Assert.*;

public class LineBufferedReaderTest {

    @Test
    public void onlyCompleteLinesAreHandedOutWhileTheFileGrows() throws Exception {
        File f = Files.createTempFile("log", ".csv").toFile();
        FileWriter w = new FileWriter(f);
        // The CRLF ending must come back without its carriage return, while "sec" has no line end
        // yet and must wait.
        w.write("first\r\nsec");
        w.flush();
        LineBufferedReader r = new LineBufferedReader(new InputStreamReader(new FileInputStream(f), "UTF-8"));
        assertEquals("first", r.readLine());
        assertNull("the unfinished line waits", r.readLine());

        // Completes "second", adds a blank line and starts "third" with no line end.
        w.write("ond\n\nthird");
        w.flush();
        assertEquals("second", r.readLine());
        assertEquals("", r.readLine());
        assertNull(r.readLine());
        // Only this newline completes "third"; nothing follows it, so the next read is null.
        w.write("\n");
        w.close();
        assertEquals("third", r.readLine());
        assertNull(r.readLine());
        r.close();
    }
}
