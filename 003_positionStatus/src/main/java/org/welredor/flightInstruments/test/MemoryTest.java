/*
 * Shows the heap in use, the heap maximum and the data store's memory limit, as labels in
 * megabytes. refresh reads the values once in the constructor and then on each tick of a
 * one-second Swing timer. The timer runs only while the panel is in a displayed hierarchy:
 * addNotify starts it and removeNotify stops it.
 */
package org.welredor.flightInstruments.test;

import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.Timer;

import org.welredor.api.datastorage.DataStorageFactory;
import org.openide.util.NbBundle;

/**
 * The development view: the heap in use and the memory limit of the data store, refreshed each
 * second while shown.
 */
public class MemoryTest extends JPanel {

    /**
     * 1,048,576 bytes. Divisions by it truncate, so 157,286,400 bytes show as 150 and anything
     * under one MB shows as 0.
     */
    private static final long MB = 1024 * 1024;
    private final JLabel heap = new JLabel();
    private final JLabel limit = new JLabel();
    /**
     * A Swing timer fires on the event thread, so refresh may set label texts directly.
     */
    private final Timer timer = new Timer(1000, new ActionListener() {
        @Override
        public void actionPerformed(ActionEvent e) {
            refresh();
        }
    });

    public MemoryTest() {
        super(new GridLayout(0, 1, 0, 4));
        setBorder(BorderFactory.createEmptyBorder(8, 8, 8, 8));
        add(new JLabel(NbBundle.getMessage(MemoryTest.class, "MemoryTest.title")));
        add(heap);
        add(limit);
        refresh();
    }

    void refresh() {
        Runtime rt = Runtime.getRuntime();
        // Used heap is the allocated total minus its free part; the second argument is the largest
        // heap the runtime will try to use.
        heap.setText(NbBundle.getMessage(MemoryTest.class, "MemoryTest.heap", (rt.totalMemory() - rt.freeMemory()) / MB, rt.maxMemory() / MB));
        limit.setText(NbBundle.getMessage(MemoryTest.class, "MemoryTest.limit", DataStorageFactory.getDefault().nonAPIgetMemoryLimit() / MB));
    }

    @Override
    public void addNotify() {
        super.addNotify();
        // Starting the timer here rather than in the constructor means a panel that is built but
        // never shown does not refresh.
        timer.start();
    }

    @Override
    public void removeNotify() {
        // Stopped before the removal so that no tick updates a panel that has left the hierarchy;
        // adding the panel again restarts the timer.
        timer.stop();
        super.removeNotify();
    }
}
