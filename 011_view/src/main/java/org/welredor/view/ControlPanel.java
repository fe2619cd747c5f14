/*
 * Horizontal control strip for the shared ViewTime. It holds a label that starts or stops the
 * source processing, a time slider, a replay speed spinner, a play/pause button, a real-time
 * button and an hh:mm:ss clock. In real time the slider and clock follow ViewTime through
 * ViewTimeListener. Pressing play leaves real-time mode, and a Swing Timer then steps the view
 * time forward from the slider position, with the spinner setting the tick interval. The flags
 * userStateChange and timerSliderPressedWhilePlayingFlag keep slider moves made by the code from
 * feeding back into ViewTime and let a slider press pause a replay that its release resumes;
 * showing the panel always enters real-time mode.
 */
package org.welredor.view;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Arrays;
import java.util.List;
import java.util.prefs.PreferenceChangeEvent;
import java.util.prefs.PreferenceChangeListener;
import java.util.prefs.Preferences;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.Timer;

import org.welredor.api.loader.SourceHandler;
import org.welredor.api.view.ViewTime;
import org.welredor.view.controls.ConnectionAnimation;
import org.openide.util.NbPreferences;
import org.openide.util.WeakListeners;

@SuppressWarnings("serial")
public class ControlPanel extends JPanel {
    /**
     * False while viewTimeUpdate moves the slider itself, so jTimeSliderStateChanged does not
     * write that value back into ViewTime.
     */
    private boolean userStateChange = true;

    /**
     * The shared default ViewTime that every control reads and sets.
     */
    private final ViewTime vt = ViewTime.getDefault();

    private final PropertyChangeListener viewTimeListener = new ViewTimeListener();

    /**
     * Fires each replay tick on the Swing event thread; its delay is timerInitialDelay divided by
     * the chosen speed factor.
     */
    private final Timer replayTimer;

    /**
     * Both the timer delay at 1 x and the view time each tick adds; viewTimeUpdate reads view time
     * as milliseconds, so 1 x replays at real speed.
     */
    private final int timerInitialDelay = 100;

    /** The view time the replay set last; the replay goes on from it. */
    private long replayTime;

    /**
     * Selected at start, matching the timer's starting delay of 100, which is the delay for factor
     * 1.0.
     */
    private final SpinnerEntry defaultSpinnerEntry = new SpinnerEntry("1 x", 1.0);

    /**
     * Speeds offered by the spinner, from slowest to fastest; each factor divides the tick
     * interval, not the step each tick adds.
     */
    private final List<SpinnerEntry> spinnerList = Arrays
            .asList(new SpinnerEntry[] { new SpinnerEntry("1/8 x", 1.0 / 8),//
                    new SpinnerEntry("1/4 x", 1.0 / 4),//
                    new SpinnerEntry("1/2 x", 1.0 / 2),//
                    defaultSpinnerEntry,//
                    new SpinnerEntry("2 x", 2.0), //
                    new SpinnerEntry("4 x", 4.0), //
                    new SpinnerEntry("8 x", 8.0) });

    /** Creates new form ControlPanel */
    public ControlPanel() {
        // initComponents already uses playPauseButton, which its field initializer creates before
        // the constructor body runs.
        initComponents();

        // Size the play/pause button to fit the wider of its two states
        playPauseButton.setState(ControlButton.STOPPED);
        Dimension size1 = playPauseButton.getPreferredSize();
        playPauseButton.setState(ControlButton.PLAYING);
        Dimension size2 = playPauseButton.getPreferredSize();
        playPauseButton.setPreferredSize(size1.width > size2.width ? size1 : size2);

        // Reads the repeat preference before any tick can need it.
        updatePreferences();

        ActionListener timerTaskPerformer = new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Advances by one tick from the time the replay last set, as the view time is
                // published only every 65 ms. An overshoot is clamped to the maximum once. Only
                // when the time is already at the maximum does playback wrap to 0 (repeat
                // preference) or the timer stop, the button showing play again.
                final long val = replayTime + timerInitialDelay;
                // For example, with maxTime 1050 and replayTime 1000, val 1100 is over the
                // maximum, so the time is set to 1050; the next tick finds replayTime at the
                // maximum and wraps to 0 or stops.
                if (val <= vt.getMaxTime()) {
                    vt.set(replayTime = val);
                } else {
                    if (replayTime < vt.getMaxTime()) {
                        vt.set(replayTime = vt.getMaxTime());
                    } else {
                        if (repeatPlayback) {
                            vt.set(replayTime = 0);
                        } else {
                            replayTimer.stop();
                            playPauseButton.setState(ControlButton.STOPPED);
                        }
                    }
                }
            }
        };
        replayTimer = new Timer(timerInitialDelay, timerTaskPerformer);
        // Listener for the repeat playback preference
        Preferences prefs = NbPreferences.forModule(ControlPanel.class);
        // The preference store holds the listener only weakly, so the strong reference in
        // preferenceChangeListener keeps it alive for as long as this panel is reachable.
        prefs.addPreferenceChangeListener((PreferenceChangeListener) WeakListeners.create(
                PreferenceChangeListener.class, preferenceChangeListener, prefs));
    }

    @Override
    public void addNotify() {
        super.addNotify();
        // Syncs the slider and clock before listening, so the panel shows the current time at
        // once.
        viewTimeUpdate();
        vt.addPropertyChangeListener(viewTimeListener);
        // The click stops any replay, shows the pause state and turns real-time mode on, so a
        // newly shown panel starts live.
        realTimeButton.doClick();
    }

    @Override
    public void removeNotify() {
        super.removeNotify();
        vt.removePropertyChangeListener(viewTimeListener);
        // addNotify enters real-time mode again, which keeps the timer stopped.
        replayTimer.stop();
    }

    /**
     * Whether a replay that reaches the maximum starts again at 0; the preference listener keeps
     * it current.
     */
    private boolean repeatPlayback = false;

    private void updatePreferences() {
        // Reads the repeat_playback key of this module's preferences, false when unset.
        repeatPlayback = NbPreferences.forModule(ControlPanel.class).getBoolean("repeat_playback", false);
    }

    /**
     * This method is called from within the constructor to initialize the form.
     */
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        replayStopPlayGroup = new javax.swing.ButtonGroup();
        animationLabel = new ConnectionAnimation();
        jSeparator2 = new javax.swing.JSeparator();
        jTimelinePanel = new javax.swing.JPanel();
        jTimeSlider = new javax.swing.JSlider();
        jControlPanel = new javax.swing.JPanel();
        jSeparator1 = new javax.swing.JSeparator();
        replaySpeedSpinner = new javax.swing.JSpinner();
        realTimeButton = new javax.swing.JToggleButton();
        jTimeLabel = new javax.swing.JLabel();

        setLayout(new javax.swing.BoxLayout(this, javax.swing.BoxLayout.LINE_AXIS));

        animationLabel.setFont(new java.awt.Font("Tahoma", java.awt.Font.BOLD, 14)); // NOI18N
        animationLabel.setText(
                org.openide.util.NbBundle.getMessage(ControlPanel.class, "ControlPanel.animationLabel.text")); // NOI18N
        animationLabel.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 10));
        animationLabel.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mousePressed(java.awt.event.MouseEvent evt) {
                animationLabelMousePressed(evt);
            }
        });
        add(animationLabel);

        jSeparator2.setOrientation(javax.swing.SwingConstants.VERTICAL);
        jSeparator2.setPreferredSize(new java.awt.Dimension(5, 0));
        add(jSeparator2);

        jTimelinePanel.setLayout(new java.awt.BorderLayout());

        // The maximum stays 0 until viewTimeUpdate finds that ViewTime's maximum differs and
        // resizes the slider.
        jTimeSlider.setMaximum(0);
        jTimeSlider.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mousePressed(java.awt.event.MouseEvent evt) {
                jTimeSliderMousePressed(evt);
            }
            public void mouseReleased(java.awt.event.MouseEvent evt) {
                jTimeSliderMouseReleased(evt);
            }
        });
        jTimeSlider.addChangeListener(new javax.swing.event.ChangeListener() {
            public void stateChanged(javax.swing.event.ChangeEvent evt) {
                jTimeSliderStateChanged(evt);
            }
        });
        jTimelinePanel.add(jTimeSlider, java.awt.BorderLayout.PAGE_END);

        add(jTimelinePanel);

        jControlPanel.setLayout(new javax.swing.BoxLayout(jControlPanel, javax.swing.BoxLayout.LINE_AXIS));

        jSeparator1.setOrientation(javax.swing.SwingConstants.VERTICAL);
        jSeparator1.setPreferredSize(new java.awt.Dimension(5, 0));
        jControlPanel.add(jSeparator1);

        // The list model shows each entry through its toString name, e.g. "1/4 x".
        replaySpeedSpinner.setModel(new javax.swing.SpinnerListModel(spinnerList));
        javax.swing.JSpinner.DefaultEditor editor = (javax.swing.JSpinner.DefaultEditor) replaySpeedSpinner.getEditor();
        // The text cannot be typed into, so only the listed speeds can be chosen.
        editor.getTextField().setEditable(false);
        editor.getTextField().setColumns(4);
        javax.swing.SpinnerListModel spinnerModel = (javax.swing.SpinnerListModel) replaySpeedSpinner.getModel();
        // The default is set before the change listener is attached, so no speed event reaches
        // replaySpeedSpinnerStateChanged while replayTimer is still unassigned during
        // construction.
        spinnerModel.setValue(defaultSpinnerEntry);
        replaySpeedSpinner.addChangeListener(new javax.swing.event.ChangeListener() {
            public void stateChanged(javax.swing.event.ChangeEvent evt) {
                replaySpeedSpinnerStateChanged(evt);
            }
        });
        jControlPanel.add(replaySpeedSpinner);

        playPauseButton.setIcon(new javax.swing.ImageIcon(getClass().getResource(
                "/org/welredor/view/resources/play.png"))); // NOI18N
        playPauseButton.setText(
                org.openide.util.NbBundle.getMessage(ControlPanel.class, "ControlPanel.playPauseButton.play.text")); // NOI18N
        playPauseButton.setBorder(javax.swing.BorderFactory.createEmptyBorder(2, 5, 2, 5));
        playPauseButton.setContentAreaFilled(false);
        playPauseButton.setFocusPainted(false);
        playPauseButton.setHorizontalAlignment(javax.swing.SwingConstants.LEFT);
        playPauseButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                localPlayPauseButtonActionPerformed(evt);
            }
        });
        jControlPanel.add(playPauseButton);

        // realTimeButton is the group's only member, so clearSelection deselects it without
        // selecting anything else.
        replayStopPlayGroup.add(realTimeButton);
        realTimeButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/org/welredor/view/resources/end.png"))); // NOI18N
        realTimeButton.setText(
                org.openide.util.NbBundle.getMessage(ControlPanel.class, "ControlPanel.realTimeButton.text")); // NOI18N
        realTimeButton.setBorder(javax.swing.BorderFactory.createEmptyBorder(2, 5, 2, 5));
        realTimeButton.setContentAreaFilled(false);
        realTimeButton.setFocusPainted(false);
        realTimeButton.setPressedIcon(new javax.swing.ImageIcon(getClass().getResource(
                "/org/welredor/view/resources/end-click.png"))); // NOI18N
        realTimeButton.setRolloverIcon(new javax.swing.ImageIcon(getClass().getResource(
                "/org/welredor/view/resources/end-hover.png"))); // NOI18N
        realTimeButton.setSelectedIcon(new javax.swing.ImageIcon(getClass().getResource(
                "/org/welredor/view/resources/end-active.png"))); // NOI18N
        realTimeButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                realTimeButtonActionPerformed(evt);
            }
        });
        jControlPanel.add(realTimeButton);

        jTimeLabel.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 12)); // NOI18N
        jTimeLabel.setHorizontalAlignment(javax.swing.SwingConstants.LEFT);
        jTimeLabel.setIcon(new javax.swing.ImageIcon(getClass().getResource("/org/welredor/view/resources/clock.png"))); // NOI18N
        jTimeLabel.setText(
                org.openide.util.NbBundle.getMessage(ControlPanel.class, "ControlPanel.jTimeLabel.text")); // NOI18N
        jTimeLabel.setIconTextGap(2);
        jTimeLabel.setPreferredSize(new java.awt.Dimension(75, 15));
        jControlPanel.add(jTimeLabel);

        add(jControlPanel);
    }// </editor-fold>//GEN-END:initComponents

    private void jTimeSliderMousePressed(java.awt.event.MouseEvent evt) {// GEN-FIRST:event_jTimeSliderMousePressed
        // A press while playing, in replay or in real time, pauses through the play/pause button;
        // the flag marks only a running replay, so only that resumes on release.
        if (!playPauseButton.isStopped()) {
            if (replayTimer.isRunning()) {
                timerSliderPressedWhilePlayingFlag = true;
            }
            playPauseButton.doClick();
        }
    }// GEN-LAST:event_jTimeSliderMousePressed

    private void jTimeSliderStateChanged(javax.swing.event.ChangeEvent evt) {// GEN-FIRST:event_jTimeSliderStateChanged
        // The slider drives ViewTime only while paused and only for changes the user makes, so
        // dragging seeks the paused view.
        if (playPauseButton.isStopped() && userStateChange) {
            vt.set(jTimeSlider.getValue());
        }
    }// GEN-LAST:event_jTimeSliderStateChanged

    private void replaySpeedSpinnerStateChanged(javax.swing.event.ChangeEvent evt) {// GEN-FIRST:event_replaySpeedSpinnerStateChanged
        // The delay is 100 divided by the speed factor, cut to an int: 1/8 x gives 800 ms, 2 x
        // gives 50 and 8 x gives 12 (from 12.5). Each tick still adds 100, so at 8 x about 100 of
        // view time passes every 12 ms.
        int timerDelay = (int) ((double) timerInitialDelay / ((SpinnerEntry) ((JSpinner) evt.getSource()).getValue())
                .getValue());
        if (replayTimer.getDelay() != timerDelay) {
            replayTimer.setDelay(timerDelay);
        }
    }// GEN-LAST:event_replaySpeedSpinnerStateChanged

    private void realTimeButtonActionPerformed(java.awt.event.ActionEvent evt) {// GEN-FIRST:event_realTimeButtonActionPerformed
        // Live view counts as playing, so the button shows pause and a slider press can still
        // pause it.
        replayTimer.stop();
        playPauseButton.setState(ControlButton.PLAYING);
        vt.setRealTimeMode(true);
    }// GEN-LAST:event_realTimeButtonActionPerformed

    private void localPlayPauseButtonActionPerformed(java.awt.event.ActionEvent evt) {// GEN-FIRST:event_localPlayPauseButtonActionPerformed
        // Any press leaves real-time mode and deselects the real-time toggle.
        replayStopPlayGroup.clearSelection();
        vt.setRealTimeMode(false);
        if (!playPauseButton.isStopped()) {
            playPauseButton.setState(ControlButton.STOPPED);
            replayTimer.stop();
        } else {
            playPauseButton.setState(ControlButton.PLAYING);
            // Replay resumes from the slider's position, which follows the user's drags rather
            // than ViewTime while paused.
            replayTime = jTimeSlider.getValue();
            replayTimer.start();
        }
    }// GEN-LAST:event_localPlayPauseButtonActionPerformed

    private void animationLabelMousePressed(java.awt.event.MouseEvent evt) {// GEN-FIRST:event_animationLabelMousePressed
        SourceHandler sh = SourceHandler.getDefault();
        // With a processor available the label toggles processing; otherwise it installs the
        // default processor and starts it.
        if (sh.canProcessing()) {
            if (!sh.isProcessing()) {
                sh.startProcessing();
            } else {
                sh.stopProcessing();
            }
        } else {
            sh.setAndStartDefaultProcessor();
        }
    }// GEN-LAST:event_animationLabelMousePressed

    private void jTimeSliderMouseReleased(java.awt.event.MouseEvent evt) {// GEN-FIRST:event_jTimeSliderMouseReleased
        // Resumes only when the press paused a running replay; the flag is cleared on every
        // release.
        if(playPauseButton.isStopped() && timerSliderPressedWhilePlayingFlag) {
            playPauseButton.doClick();
        }
        timerSliderPressedWhilePlayingFlag = false;
    }// GEN-LAST:event_jTimeSliderMouseReleased

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JLabel animationLabel;

    private javax.swing.JPanel jControlPanel;

    private javax.swing.JSeparator jSeparator1;

    private javax.swing.JSeparator jSeparator2;

    private javax.swing.JLabel jTimeLabel;

    private javax.swing.JSlider jTimeSlider;

    private javax.swing.JPanel jTimelinePanel;

    private javax.swing.JToggleButton realTimeButton;

    private javax.swing.JSpinner replaySpeedSpinner;

    private javax.swing.ButtonGroup replayStopPlayGroup;

    private ControlButton playPauseButton = new ControlButton();

    // End of variables declaration//GEN-END:variables
    // ///////////////////////////////////////////////////////////////////
    // Listeners
    private class ViewTimeListener implements PropertyChangeListener {
        public void propertyChange(PropertyChangeEvent evt) {
            // Only these two property names are handled; other events are ignored.
            if (evt.getPropertyName().equals("viewTimeChanged")) {
                viewTimeUpdate();
            } else if (evt.getPropertyName().equals("viewTimeReset")) {
                viewTimeReset();
            }
        }
    }

    private void viewTimeUpdate() {
        userStateChange = false;
        long timestamp = vt.getViewTime();
        // A new maximum resizes the slider and moves the knob in one adjusting step. Otherwise the
        // knob follows the time only while not paused, so a paused knob stays where the user left
        // it.
        if (vt.getMaxTime() != jTimeSlider.getMaximum()) {
            jTimeSlider.setValueIsAdjusting(true);
            jTimeSlider.setMaximum((int) vt.getMaxTime());
            jTimeSlider.setValue((int) timestamp);
            jTimeSlider.setValueIsAdjusting(false);
        } else if (!playPauseButton.isStopped()) {
            jTimeSlider.setValue((int) timestamp);
        }
        userStateChange = true;
        // Formats milliseconds as hh:mm:ss, padding values below 10: 3,725,000 ms gives 3725 s,
        // that is 1 h, 2 min and 5 s, shown as 01:02:05. Hours of 100 and above print in full.
        long sec = timestamp / 1000;
        long hour = sec / 3600;
        sec -= hour * 3600;
        long minute = sec / 60;
        sec -= minute * 60;
        jTimeLabel.setText((hour < 10 ? "0" + hour : hour) + ":" + (minute < 10 ? "0" + minute : minute) + ":"
                + (sec < 10 ? "0" + sec : sec));
    }

    private void viewTimeReset() {
        // A reset returns to live view through the real-time button's handler.
        realTimeButton.doClick();
    }

    // ///////////////////////////////////////////////////////////////////
    // Listeners
    private PreferenceChangeListener preferenceChangeListener = new PreferenceChangeListener() {
        // Any change in this module's preferences re-reads the repeat flag.
        public void preferenceChange(PreferenceChangeEvent evt) {
            updatePreferences();
        }
    };

    // ///////////////////////////////////////////////////////////////////
    // Help classes

    private static class SpinnerEntry {
        private final String name;

        private final double value;

        public SpinnerEntry(String name, double value) {
            this.name = name;
            this.value = value;
        }

        public String getName() {
            return name;
        }

        /**
         * Factor that divides the timer's tick interval.
         */
        public double getValue() {
            return value;
        }

        /**
         * The spinner shows this name.
         */
        public String toString() {
            return name;
        }
    }

    /**
     * JButton with two states. STOPPED shows the play icons and text, since pressing it resumes,
     * and PLAYING shows the pause icons and text; any state value other than STOPPED counts as
     * playing.
     */
    private static final class ControlButton extends JButton {
        public static final int PLAYING = 0;

        public static final int STOPPED = 1;

        private int state;

        /**
         * Four icons per state, indexed as setState assigns them: 0 normal, 1 pressed, 2 rollover,
         * 3 selected.
         */
        private Icon[] playIcons = new Icon[4];

        private Icon[] pauseIcons = new Icon[4];

        public ControlButton() {
            playIcons[0] = new javax.swing.ImageIcon(getClass().getResource("/org/welredor/view/resources/play.png")); // NOI18N
            playIcons[1] = new javax.swing.ImageIcon(getClass().getResource(
                    "/org/welredor/view/resources/play-click.png")); // NOI18N                                          
            playIcons[2] = new javax.swing.ImageIcon(getClass().getResource(
                    "/org/welredor/view/resources/play-hover.png")); // NOI18N                                          
            playIcons[3] = new javax.swing.ImageIcon(getClass().getResource(
                    "/org/welredor/view/resources/play-active.png")); // NOI18N

            pauseIcons[0] = new javax.swing.ImageIcon(getClass().getResource("/org/welredor/view/resources/pause.png")); // NOI18N                                          
            pauseIcons[1] = new javax.swing.ImageIcon(getClass().getResource(
                    "/org/welredor/view/resources/pause-click.png")); // NOI18N                                           
            pauseIcons[2] = new javax.swing.ImageIcon(getClass().getResource(
                    "/org/welredor/view/resources/pause-hover.png")); // NOI18N                                           
            pauseIcons[3] = new javax.swing.ImageIcon(getClass().getResource(
                    "/org/welredor/view/resources/pause-active.png")); // NOI18N       
            // The button starts in the playing look until the panel sets a state.
            setState(PLAYING);
        }

        public void setState(int state) {
            this.state = state;
            if (isStopped()) {
                setIcon(playIcons[0]);
                setText(org.openide.util.NbBundle.getMessage(ControlPanel.class,
                        "ControlPanel.playPauseButton.play.text")); // NOI18N
                setPressedIcon(playIcons[1]);
                setRolloverIcon(playIcons[2]);
                setSelectedIcon(playIcons[3]);
            } else {
                setIcon(pauseIcons[0]);
                setText(org.openide.util.NbBundle.getMessage(ControlPanel.class,
                        "ControlPanel.playPauseButton.pause.text")); // NOI18N
                setPressedIcon(pauseIcons[1]);
                setRolloverIcon(pauseIcons[2]);
                setSelectedIcon(pauseIcons[3]);
            }
        }

        public boolean isStopped() {
            return state == STOPPED;
        }
    }
    /**
     * Set when a slider press paused a running replay, so the matching release restarts it.
     */
    private boolean timerSliderPressedWhilePlayingFlag = false;
}
