/*
 * Shows a transmit icon that animates while the default SourceHandler reports processing and shows
 * an inactive icon otherwise. The label listens to the handler only while it is in a displayed
 * hierarchy. Each change is routed to the event thread and handled in run, which starts or stops
 * the frame timer.
 */
package org.welredor.view.controls;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.welredor.api.loader.SourceHandler;

public class ConnectionAnimation extends JLabel implements ChangeListener, Runnable {

    private SourceHandler sourceHandler = SourceHandler.getDefault();
    private final Timer animationTimer;
    private Icon inactiveFrame;
    private Icon[] frames = new Icon[6];
    /**
     * Index of the next frame to show, from 0 up to frames.length; it is wrapped back to 0 just
     * before use.
     */
    private int frameIndex = 0;

    public ConnectionAnimation() {
        super();
        inactiveFrame = new ImageIcon(getClass().getResource("/org/welredor/view/resources/transmit2-inactive.png"));
        frames[0] = new ImageIcon(getClass().getResource("/org/welredor/view/resources/transmit2-active1.png"));
        frames[1] = new ImageIcon(getClass().getResource("/org/welredor/view/resources/transmit2-active2.png"));
        frames[2] = new ImageIcon(getClass().getResource("/org/welredor/view/resources/transmit2-active3.png"));
        frames[3] = new ImageIcon(getClass().getResource("/org/welredor/view/resources/transmit2-active4.png"));
        frames[4] = new ImageIcon(getClass().getResource("/org/welredor/view/resources/transmit2-active5.png"));
        frames[5] = new ImageIcon(getClass().getResource("/org/welredor/view/resources/transmit2-active6.png"));

        // Advances one frame every 65 ms, so the six frames take about 390 ms per cycle; the first
        // frame appears only after the initial 65 ms delay.
        animationTimer = new Timer(65, new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // After frame 5 is shown the index is 6, so the next tick resets it to 0 and shows
                // frame 0.
                if (frameIndex == frames.length) {
                    frameIndex = 0;
                }
                setIcon(frames[frameIndex++]);
            }
        });
    }

    @Override
    public void addNotify() {
        super.addNotify();
        sourceHandler.addChangeListener(this);
        //allow animation to catch up with source handler change
        run();
    }

    @Override
    public void removeNotify() {
        super.removeNotify();
        sourceHandler.removeChangeListener(this);
        // addNotify starts it again while the source is processing.
        animationTimer.stop();
    }

    @Override
    public void stateChanged(ChangeEvent e) {
        // Swing state must be changed on the event thread; changes reported from other threads are
        // queued with this object as the Runnable.
        if (SwingUtilities.isEventDispatchThread()) {
            run();
        } else {
            SwingUtilities.invokeLater(this);
        }
    }

    @Override
    public void run() {
        if (sourceHandler.isProcessing()) {
            animationTimer.start();
        } else {
            animationTimer.stop();
            // frameIndex is not reset here, so the next animation resumes from the frame where it
            // stopped.
            setIcon(inactiveFrame);
        }
    }
}
