/*
 * Loads a semicolon-separated data file into data storage, line by line. The constructor opens the
 * file and picks CSVLineParser or, in compatibility mode, CSVOldLineParser. start parses
 * everything readable at once while ViewTime is flagged as adjusting. A Swing timer then calls
 * refresh every 10 ms, which calls readLine again on the same open reader. stop only halts the
 * timer, while finish also closes the reader.
 */
package org.welredor.loader.sources;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.ParseException;

import javax.swing.Timer;

import org.welredor.api.datastorage.DatastorageOutOfMemoryException;
import org.welredor.api.loader.OldCompatibility;
import org.welredor.api.loader.SourceProcessor;
import org.welredor.api.view.ViewTime;
import org.welredor.util.LineBufferedReader;
import org.welredor.util.LocatorExceptions;
import org.openide.filesystems.FileUtil;
import org.openide.util.Exceptions;

public class CSVFileProcessor implements SourceProcessor {

    private LineParser lineParser = new CSVLineParser();
    private LineBufferedReader rd = null;
    private int sourceLineNumber = 0;
    private int tickLineNumber = 0;
    private Timer timer;
    /**
     * Swing Timer uses this value as both its initial delay and its repeat delay, in milliseconds.
     */
    private int timerInitialDelay = 10;

    public CSVFileProcessor(File f) {
        if (OldCompatibility.isSwitch()) {
            lineParser = new CSVOldLineParser();
        }
        timer = new Timer(timerInitialDelay, new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                refresh();
            }
        });

        // When opening fails, the error is reported and rd stays null, so canProcessing stays
        // false and start does nothing.
        try {
            rd = new LineBufferedReader(new InputStreamReader(FileUtil.toFileObject(f).getInputStream()));
        } catch (FileNotFoundException ex) {
            LocatorExceptions.handleIOException(ex);
        } catch (IOException ex) {
            LocatorExceptions.handleIOException(ex);
        }
    }

    @Override
    public void start() {
        if (canProcessing() && !isProcessing()) {
            // The first pass runs synchronously on the caller's thread. The timer is stopped
            // before it and started only after it, so timer ticks never overlap that pass.
            timer.stop();
            ViewTime vt = ViewTime.getDefault();
            vt.setDataIsAdjusting(true);
            refresh();

            vt.setDataIsAdjusting(false);
            timer.start();
        }
    }

    @Override
    public void stop() {
        timer.stop();
    }

    @Override
    public void finish() {
        timer.stop();
        if (rd != null) {
            try {
                rd.close();
            } catch (IOException ex) {
                Exceptions.printStackTrace(ex);
            }
        }
    }

    @Override
    public boolean isProcessing() {
        return timer.isRunning();
    }

    @Override
    public boolean canProcessing() {
        return rd != null;
    }

    /**
     * When fired by the timer this runs on the Swing thread. An IOException ends only the current
     * pass.
     */
    void refresh() {
        try {
            parse(rd);
        } catch (IOException ex) {
            LocatorExceptions.handleIOException(ex, "File is no CSV file");
        } catch (DatastorageOutOfMemoryException ex) {
            LocatorExceptions.handleException(ex, "Not enough memory to load file");
        }
    }

    private void parse(LineBufferedReader reader) throws IOException, DatastorageOutOfMemoryException {
        String line = null;
        // sourceLineNumber keeps counting across passes, so error messages give a line's position
        // in the whole file; tickLineNumber restarts at zero each pass.
        tickLineNumber = 0;

        while ((line = reader.readLine()) != null) {
            sourceLineNumber++;
            tickLineNumber++;
            // Comment lines starting with # and blank lines are skipped but still counted.
            if (line.startsWith("#") || line.isEmpty()) {
                continue;
            } else {
                try {
                    lineParser.parseLine(line);
                } catch (ParseException | RuntimeException ex) {
                    LocatorExceptions.handleException(ex, "Line " + sourceLineNumber + ": " + ex.toString());
                }
            }
        }
    }
}
