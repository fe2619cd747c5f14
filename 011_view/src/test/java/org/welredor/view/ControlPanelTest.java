/*
 * Builds a ControlPanel in a frame over seeded view data, pauses it and moves its slider, then
 * checks that the shared ViewTime follows the slider. It then plays, drives the replay timer by
 * hand for five ticks and checks how far the view time has moved. The panel's private button,
 * slider and timer are reached by reflection through ViewTestSupport.field. Swing work runs on the
 * event thread through invokeAndWait, and a settle call sits between each such step and the checks
 * that follow.
 */
package org.welredor.view;

import java.awt.EventQueue;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JSlider;
import javax.swing.Timer;

import org.junit.Test;
import org.welredor.api.view.ViewTime;

import static org.junit.Assert.*;

/**
 * The replay control of the status line driving the shared view time.
 */
public class ControlPanelTest {

    @Test
    public void replayTicksWithinOnePublishPeriodEachAdvanceTheTime() throws Exception {
        ViewTestSupport.start();
        // Seeds storage 61 with one entry per second from 0 to 10000 ms, 11 entries in all, so the
        // slider has a span to move in.
        for (long t = 0; t <= 10000; t += 1000) {
            ViewTestSupport.values(61, t, "1");
        }
        final ControlPanel[] panel = new ControlPanel[1];
        EventQueue.invokeAndWait(new Runnable() {
            @Override
            public void run() {
                panel[0] = new ControlPanel();
                JFrame frame = new JFrame();
                frame.add(panel[0]);
                frame.pack(); // starts in real-time mode
            }
        });
        ViewTestSupport.settle();
        final JButton playPause = (JButton) ViewTestSupport.field(panel[0], "playPauseButton");
        final JSlider slider = (JSlider) ViewTestSupport.field(panel[0], "jTimeSlider");
        final Timer replayTimer = (Timer) ViewTestSupport.field(panel[0], "replayTimer");
        EventQueue.invokeAndWait(new Runnable() {
            @Override
            public void run() {
                playPause.doClick(); // pause
                // Set while paused, so the view time is expected to take the slider's value of
                // 2000.
                slider.setValue(2000);
            }
        });
        ViewTestSupport.settle();
        assertEquals(2000, ViewTime.getDefault().getViewTime());

        EventQueue.invokeAndWait(new Runnable() {
            @Override
            public void run() {
                playPause.doClick(); // play
                // The timer is stopped, so only the calls below tick it and the number of ticks is
                // exact.
                replayTimer.stop();
                // five ticks, as at 8 x, before the view time publishes again
                for (int i = 0; i < 5; i++) {
                    for (ActionListener l : replayTimer.getActionListeners()) {
                        // Each of the timer's listeners is called directly, with a null event.
                        l.actionPerformed(null);
                    }
                }
            }
        });
        ViewTestSupport.settle();
        // Five ticks moved the view time from 2000 to 2500, or 100 ms each.
        assertEquals(2500, ViewTime.getDefault().getViewTime());
    }
}
