/*
 * Shows a flight trail in a NetBeans window, with a toolbar for zooming, picking a GPS model,
 * choosing a map background and opening that background's settings. Setup builds the PlaneTrail,
 * gives it its popup actions, lays out the widgets, and then subscribes to the trail's events.
 * Those events swap the trail into the scroll pane, update the zoom buttons and copy its
 * background type back into the map combo box. The GPS combo box follows models as they open and
 * close; its selection either hands a model's data storage ID to the trail or shows a blank
 * placeholder panel. One shared static instance is reached through getDefault or findInstance, and
 * the saved window state is passed to and from the trail.
 */
package org.welredor.view;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Properties;
import java.util.logging.Logger;
import java.util.prefs.PreferenceChangeEvent;
import java.util.prefs.PreferenceChangeListener;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.DefaultComboBoxModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JViewport;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.welredor.api.datastorage.DataStorage;
import org.welredor.api.profile.UserProfileGroup;
import org.welredor.api.view.ImplicitViewPopupActionProvider;
import org.welredor.map.actions.DeleteCheckpointAction;
import org.welredor.map.actions.ModifyCheckpointAction;
import org.welredor.map.actions.NewCheckpointAction;
import org.welredor.map.custom.actions.AddMapAction;
import org.welredor.map.custom.actions.MapModifyAction;
import org.welredor.map.googlemaps.core.GoogleGpsModel;
import org.welredor.map.googlemaps.core.GoogleGpsModelListener;
import org.welredor.map.newui.PlaneTrail;
import org.welredor.map.newui.TrailContainer;
import org.welredor.util.LocatorDialog;
import org.openide.awt.Mnemonics;
import org.openide.util.Lookup;
import org.openide.util.NbBundle;
import org.openide.util.NbPreferences;
import org.openide.util.WeakListeners;
import org.openide.windows.TopComponent;
import org.openide.windows.WindowManager;
import org.netbeans.api.settings.ConvertAsProperties;

/**
 * The window's saved state is written and read through writeProperties and readProperties below,
 * which pass it on to the trail.
 */
@ConvertAsProperties(dtd = "-//org.welredor.view//Position//EN", autostore = false)
@TopComponent.Description(preferredID = "PositionTopComponent", persistenceType = TopComponent.PERSISTENCE_ALWAYS)
final public class PositionTopComponent extends TopComponent {

    /**
     * Shared instance, set by getDefault or by readProperties. Once it is set, any later
     * constructor call skips everything in init, so that object's trail and widgets stay null.
     */
    private static PositionTopComponent instance;
    private static final String PREFERRED_ID = "PositionTopComponent";
    private PlaneTrail planeTrail;
    /**
     * Set to true while the background listener copies the trail's type into mapComboChooser.
     * mapComboChooserActionPerformed then skips calling setBackgroundType, so the trail is not
     * handed back the value it just reported.
     */
    private boolean btnGoogleMapsAdjusting = false;
    /**
     * Posted from doLayout, so the fit-to-page button's enabled state is read again after the
     * current layout pass has finished.
     */
    private Runnable updateFitToPage = new Runnable() {

        public void run() {
            fitToPageBtn.setEnabled(planeTrail.canZoomFitToPage());
        }
    };

    /**
     * Creates new form PositionTopComponent
     */
    public PositionTopComponent() {
        init();
    }

    /**
     * Inicializace
     *
     * Nastavení a inicializace komponent.
     */
    private synchronized void init() {

        // When a shared instance already exists, nothing below runs and no widgets are created for
        // this object.
        if (instance != null) {
            return;
        }

        // Must be assigned before installPopupMenuItems, because the checkpoint actions there read
        // the planeTrail field rather than their parameter.
        planeTrail = new PlaneTrail();
        installPopupMenuItems(planeTrail);

        initComponents();

        setName(NbBundle.getMessage(PositionTopComponent.class, "CTL_PositionTopComponent"));

        // These client properties ask the NetBeans window system not to let this tab be dragged or
        // slid into a side area.
        putClientProperty("netbeans.winsys.tc.dragging_disabled", Boolean.TRUE);
        putClientProperty("netbeans.winsys.tc.sliding_disabled", Boolean.TRUE);

        // tak až děláme jeste nejaké konfigurace komponent tak i nastavení jestli jsou
        // povolené nebo zakázané

        zoomInBtn.setEnabled(planeTrail.canZoomIn());
        zoomOutBtn.setEnabled(planeTrail.canZoomOut());

        // The trail signals that its view may have changed. It is then made the scroll pane's
        // view, replacing the BlankScreen if that was showing, and the whole window is laid out
        // again. SIMPLE_SCROLL_MODE repaints the full viewport on each scroll instead of copying
        // pixels.
        planeTrail.addViewPortMayChangeListener(new ChangeListener() {

            public void stateChanged(ChangeEvent e) {
                jScrollPane1.setViewportView(planeTrail);

                PositionTopComponent.this.revalidate();
                jScrollPane1.getViewport().setScrollMode(JViewport.SIMPLE_SCROLL_MODE);
            }
        });

        // stav tlačítek zoomu se aktualizuje při změně preferred size planeTrail
        planeTrail.addPreferredSizeChangeListener(new ChangeListener() {

            public void stateChanged(ChangeEvent e) {
                // Queued on the event thread, so the buttons read canZoomIn and canZoomOut after
                // the event that changed the size has been fully handled.
                SwingUtilities.invokeLater(new Runnable() {

                    public void run() {
                        zoomOutBtn.setEnabled(planeTrail.canZoomOut());
                        zoomInBtn.setEnabled(planeTrail.canZoomIn());
                    }
                });

            }
        });


        // The trail's background type is used directly as the combo index. The list in
        // initComponents must therefore stay in the order none, Google Maps, custom map, matching
        // the type values.
        planeTrail.addBackgroundChangeListener(new ChangeListener() {

            public void stateChanged(ChangeEvent e) {
                SwingUtilities.invokeLater(new Runnable() {

                    public void run() {
                        // setSelectedIndex fires the combo's action listener synchronously, so the
                        // flag must already be true at that point. The settings button's enabled
                        // state is still recalculated inside that handler.
                        btnGoogleMapsAdjusting = true;
                        mapComboChooser.setSelectedIndex(planeTrail.getBackgroundType());
                        btnGoogleMapsAdjusting = false;
                    }
                });
            }
        });

        // The counter panel is built only when PlaneTrail enables counting. It shows
        // "downloadedMapsCount" from PlaneTrail's module preferences, with "0" as the default when
        // the key is absent.
        if (PlaneTrail.IS_DOWNLOADED_MAPS_COUNTING) {
            //tady je kod pro zobrazeni napoctu ziskanych mapovych dat
            JPanel panel = new JPanel();
            panel.setBorder(BorderFactory.createEmptyBorder(0, 15, 0, 6));
            panel.setLayout(new BoxLayout(panel, BoxLayout.LINE_AXIS));
            JLabel dmcLabel = new JLabel();
            Mnemonics.setLocalizedText(dmcLabel, NbBundle.getMessage(PositionTopComponent.class, "PositionTopComponent.dmcLabel.text")+"  ");
            final JLabel downloadedMapsCountLabel = new JLabel();
            Mnemonics.setLocalizedText(downloadedMapsCountLabel, NbPreferences.forModule(PlaneTrail.class).get("downloadedMapsCount", "0")+"  ");
            panel.add(dmcLabel);
            panel.add(downloadedMapsCountLabel);
            JButton clearBtn = new JButton();
            Mnemonics.setLocalizedText(clearBtn, NbBundle.getMessage(PositionTopComponent.class, "PositionTopComponent.clearBtn.text"));
            clearBtn.addActionListener(new ActionListener() {

                public void actionPerformed(ActionEvent evt) {
                    // Writes 0 only to the preference. The label changes through the preference
                    // listener below, not here.
                    NbPreferences.forModule(PlaneTrail.class).putInt("downloadedMapsCount", 0);
                }
            });
            panel.add(clearBtn);
            jPanel3.add(panel);

            NbPreferences.forModule(PlaneTrail.class).addPreferenceChangeListener(new PreferenceChangeListener() {

                public void preferenceChange(PreferenceChangeEvent evt) {
                    // Runs for a change to any key in that preference node, not only the counter,
                    // and each time it reads the counter again.
                    downloadedMapsCountLabel.setText(NbPreferences.forModule(PlaneTrail.class).get("downloadedMapsCount", "0")+"  ");
                }
            });
        }

        // A GPS model opened before this window was built is already chosen in the combo box,
        // before its action listener was added; show its trail as that choice would.
        gpsComboChooserActionPerformed(null);
    }

    /**
     * This method is called from init() to initialize the form.
     */
    // <editor-fold defaultstate="collapsed" desc="Generated Code">
    private void initComponents() {

        toolPanel = new JPanel();
        jPanel3 = new JPanel();
        zoomPanel = new JPanel();
        zoomInBtn = new JButton();
        fitToPageBtn = new JButton();
        zoomOutBtn = new JButton();
        jSeparator1 = new JSeparator();
        gpsPanel = new JPanel();
        jLabel1 = new JLabel();
        // A custom combo box that keeps its own item list in step with the GPS models that are
        // open.
        gpsComboChooser = new GpsModelChooser();
        jSeparator2 = new JSeparator();
        googlePanel = new JPanel();
        jLabel2 = new JLabel();
        mapComboChooser = new JComboBox();
        jPanel2 = new JPanel();
        settingsBtn = new JButton();
        jScrollPane1 = new JScrollPane();
        // Placeholder panel shown while no GPS model is selected. It is swapped out only by the
        // trail's viewport-may-change listener.
        jPanel1 = new BlankScreen();

        setMinimumSize(new Dimension(400, 400));
        setLayout(new BorderLayout());

        toolPanel.setLayout(new FlowLayout(FlowLayout.LEFT, 0, 0));

        jPanel3.setLayout(new BoxLayout(jPanel3, BoxLayout.LINE_AXIS));

        zoomPanel.setBorder(BorderFactory.createEmptyBorder(0, 5, 0, 6));
        zoomPanel.setLayout(new BoxLayout(zoomPanel, BoxLayout.LINE_AXIS));

        zoomInBtn.setIcon(new ImageIcon(getClass().getResource("/org/welredor/view/resources/plus.png"))); // NOI18N
        zoomInBtn.setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 6));
        zoomInBtn.setContentAreaFilled(false);
        zoomInBtn.setFocusPainted(false);
        zoomInBtn.setPressedIcon(new ImageIcon(getClass().getResource("/org/welredor/view/resources/plus-click.png"))); // NOI18N
        zoomInBtn.setRolloverIcon(new ImageIcon(getClass().getResource("/org/welredor/view/resources/plus-hover.png"))); // NOI18N
        zoomInBtn.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                zoomInBtnActionPerformed(evt);
            }
        });
        zoomPanel.add(zoomInBtn);

        fitToPageBtn.setIcon(new ImageIcon(getClass().getResource("/org/welredor/view/resources/fit-normal.png"))); // NOI18N
        fitToPageBtn.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));
        fitToPageBtn.setContentAreaFilled(false);
        fitToPageBtn.setFocusPainted(false);
        fitToPageBtn.setPressedIcon(new ImageIcon(getClass().getResource("/org/welredor/view/resources/fit-click.png"))); // NOI18N
        fitToPageBtn.setRolloverIcon(new ImageIcon(getClass().getResource("/org/welredor/view/resources/fit-hover.png"))); // NOI18N
        fitToPageBtn.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                fitToPageBtnActionPerformed(evt);
            }
        });
        zoomPanel.add(fitToPageBtn);

        zoomOutBtn.setIcon(new ImageIcon(getClass().getResource("/org/welredor/view/resources/minus.png"))); // NOI18N
        zoomOutBtn.setBorder(BorderFactory.createEmptyBorder(2, 6, 2, 2));
        zoomOutBtn.setContentAreaFilled(false);
        zoomOutBtn.setFocusPainted(false);
        zoomOutBtn.setPressedIcon(new ImageIcon(getClass().getResource("/org/welredor/view/resources/minus-click.png"))); // NOI18N
        zoomOutBtn.setRolloverIcon(new ImageIcon(getClass().getResource("/org/welredor/view/resources/minus-hover.png"))); // NOI18N
        zoomOutBtn.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                zoomOutBtnActionPerformed(evt);
            }
        });
        zoomPanel.add(zoomOutBtn);

        jPanel3.add(zoomPanel);

        jSeparator1.setOrientation(SwingConstants.VERTICAL);
        jSeparator1.setMaximumSize(new Dimension(10, 32767));
        jSeparator1.setMinimumSize(new Dimension(10, 0));
        jSeparator1.setPreferredSize(new Dimension(10, 10));
        jPanel3.add(jSeparator1);

        gpsPanel.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 5));
        gpsPanel.setLayout(new FlowLayout(FlowLayout.LEFT));

        jLabel1.setFont(new Font("Tahoma", Font.PLAIN, 12));
        Mnemonics.setLocalizedText(jLabel1, NbBundle.getMessage(PositionTopComponent.class, "PositionTopComponent.jLabel1.text")); // NOI18N
        gpsPanel.add(jLabel1);

        gpsComboChooser.setBorder(null);
        gpsComboChooser.setFocusable(false);
        gpsComboChooser.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                gpsComboChooserActionPerformed(evt);
            }
        });
        gpsPanel.add(gpsComboChooser);

        jPanel3.add(gpsPanel);

        jSeparator2.setOrientation(SwingConstants.VERTICAL);
        jSeparator2.setMaximumSize(new Dimension(10, 32767));
        jSeparator2.setMinimumSize(new Dimension(10, 0));
        jSeparator2.setPreferredSize(new Dimension(10, 10));
        jPanel3.add(jSeparator2);

        googlePanel.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        googlePanel.setLayout(new FlowLayout(FlowLayout.LEFT));

        jLabel2.setFont(new Font("Tahoma", Font.PLAIN, 12));
        Mnemonics.setLocalizedText(jLabel2, NbBundle.getMessage(PositionTopComponent.class, "PositionTopComponent.jLabel2.text")); // NOI18N
        googlePanel.add(jLabel2);

        // The index order here is the background type value that is passed to and read from the
        // trail.
        mapComboChooser.setModel(new DefaultComboBoxModel(new String[] { "none", "Google Maps", "custom map" }));
        mapComboChooser.setBorder(null);
        mapComboChooser.setFocusable(false);
        mapComboChooser.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                mapComboChooserActionPerformed(evt);
            }
        });
        googlePanel.add(mapComboChooser);

        jPanel3.add(googlePanel);

        jPanel2.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 5));
        jPanel2.setLayout(new BoxLayout(jPanel2, BoxLayout.LINE_AXIS));

        settingsBtn.setIcon(new ImageIcon(getClass().getResource("/org/welredor/view/resources/gear-big_enabled.png"))); // NOI18N
        settingsBtn.setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));
        settingsBtn.setContentAreaFilled(false);
        // Stays disabled until mapComboChooserActionPerformed finds a background type other than
        // none.
        settingsBtn.setEnabled(false);
        settingsBtn.setFocusPainted(false);
        settingsBtn.setPressedIcon(new ImageIcon(getClass().getResource("/org/welredor/view/resources/gear-big_pressed.png"))); // NOI18N
        settingsBtn.setRolloverIcon(new ImageIcon(getClass().getResource("/org/welredor/view/resources/gear-big_rollover.png"))); // NOI18N
        settingsBtn.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                settingsBtnActionPerformed(evt);
            }
        });
        jPanel2.add(settingsBtn);

        jPanel3.add(jPanel2);

        toolPanel.add(jPanel3);

        add(toolPanel, BorderLayout.NORTH);

        // With both scroll bars hidden, the mouse wheel is turned into zoom steps by
        // jScrollPane1MouseWheelMoved instead of scrolling.
        jScrollPane1.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
        jScrollPane1.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_NEVER);
        jScrollPane1.addMouseWheelListener(new MouseWheelListener() {
            public void mouseWheelMoved(MouseWheelEvent evt) {
                jScrollPane1MouseWheelMoved(evt);
            }
        });
        // Every window starts on the blank screen until a GPS model is selected.
        jScrollPane1.setViewportView(jPanel1);
        jScrollPane1.getVerticalScrollBar().setUnitIncrement(16);
        jScrollPane1.getHorizontalScrollBar().setUnitIncrement(16);

        add(jScrollPane1, BorderLayout.CENTER);
    }// </editor-fold>//GEN-END:initComponents

    private void zoomInBtnActionPerformed(ActionEvent evt) {//GEN-FIRST:event_zoomInBtnActionPerformed
        // Zooming is ignored while the BlankScreen is showing, so a click, or a wheel step turned
        // into a click, does nothing until the trail is in the viewport.
        if (planeTrail == jScrollPane1.getViewport().getView()) {
            planeTrail.zoomIn();
        }
    }//GEN-LAST:event_zoomInBtnActionPerformed

    private void fitToPageBtnActionPerformed(ActionEvent evt) {//GEN-FIRST:event_fitToPageBtnActionPerformed
        if (planeTrail == jScrollPane1.getViewport().getView()) {
            planeTrail.zoomFitToPage();
        }
    }//GEN-LAST:event_fitToPageBtnActionPerformed

    private void zoomOutBtnActionPerformed(ActionEvent evt) {//GEN-FIRST:event_zoomOutBtnActionPerformed
        if (planeTrail == jScrollPane1.getViewport().getView()) {
            planeTrail.zoomOut();
        }
    }//GEN-LAST:event_zoomOutBtnActionPerformed

    /**
     * Also called from init with a null event, which is never read. A GoogleGpsModel selection
     * passes its data storage ID to the trail. The placeholder string clears the trail and shows
     * the blank screen. A null selection, as when the placeholder is removed before the first
     * model is added, matches neither branch and changes nothing. This method never puts the trail
     * into the viewport itself.
     */
    private void gpsComboChooserActionPerformed(ActionEvent evt) {//GEN-FIRST:event_gpsComboChooserActionPerformed
        Object selected = gpsComboChooser.getSelectedItem();

        if (selected instanceof GoogleGpsModel) {
            GoogleGpsModel gps = (GoogleGpsModel) selected;
            this.planeTrail.addGpsDataStorage(gps.getDataStorageID());
        } else if (selected instanceof String) {
            this.planeTrail.noGpsModule();
            this.jScrollPane1.setViewportView(jPanel1);
        }

    }//GEN-LAST:event_gpsComboChooserActionPerformed

    /**
     * A change made by the user is passed to the trail. The settings button follows the trail's
     * type, not the combo, so it stays correct even when the trail rejects or changes the value.
     */
    private void mapComboChooserActionPerformed(ActionEvent evt) {//GEN-FIRST:event_mapComboChooserActionPerformed
        if (!btnGoogleMapsAdjusting) {
            planeTrail.setBackgroundType(mapComboChooser.getSelectedIndex());
        }

        settingsBtn.setEnabled(planeTrail.getBackgroundType() != TrailContainer.BACKGROUNDTYPE_NONE);
    }//GEN-LAST:event_mapComboChooserActionPerformed

    private void settingsBtnActionPerformed(ActionEvent evt) {//GEN-FIRST:event_settingsBtnActionPerformed
        // The Google background opens the trail's settings panel, but only if the trail returns
        // one. The custom background starts the map-modify action. The none background does
        // nothing, though the button is disabled in that case anyway.
        if (planeTrail.getBackgroundType() == TrailContainer.BACKGROUNDTYPE_GOOGLE) {
            // google settings
            JPanel panel = planeTrail.getSettingsPanel();
            if (panel != null) {
                LocatorDialog.Panel.showNonDialogPanel(panel, NbBundle.getMessage(PositionTopComponent.class, "PositionTopComponent.settings.title"));
            }
            
        } else if (planeTrail.getBackgroundType() == TrailContainer.BACKGROUNDTYPE_CUSTOM) {
            // custom map settings
            MapModifyAction.actionPerformed();
        }
    }//GEN-LAST:event_settingsBtnActionPerformed

    /**
     * A positive rotation (wheel turned toward the user) zooms out. Zero or negative rotation
     * zooms in. Going through doClick means a disabled button ignores the step and the button's
     * own view guard still applies.
     */
    private void jScrollPane1MouseWheelMoved(MouseWheelEvent evt) {//GEN-FIRST:event_jScrollPane1MouseWheelMoved
        if (evt.getWheelRotation() > 0) {
            zoomOutBtn.doClick();
        } else {
            zoomInBtn.doClick();
        }
    }//GEN-LAST:event_jScrollPane1MouseWheelMoved

    /**
     * Every layout pass queues another check of whether fit-to-page is possible, because that
     * answer depends on the size just assigned.
     */
    @Override
    public void doLayout() {
        super.doLayout();
        SwingUtilities.invokeLater(updateFitToPage);
    }

    /**
     * Gets default instance. Do not use directly: reserved for *.settings files only,
     * i.e. deserialization routines; otherwise you could get a non-deserialized instance.
     * To obtain the singleton instance, use {@link #findInstance}.
     */
    @TopComponent.Registration(mode = "editor", openAtStartup = true, position = 10)
    public static synchronized PositionTopComponent getDefault() {
        // Creates the instance lazily. Construction finishes before the field is assigned, so init
        // sees the field as null and builds everything.
        if (instance == null) {
            instance = new PositionTopComponent();

        }
        return instance;
    }

    /**
     * Obtain the PositionTopComponent instance. Never call {@link #getDefault} directly!
     */
    public static synchronized PositionTopComponent findInstance() {
        // The window manager's registered component is preferred. If none is found, or the
        // component under this ID is some other type, a warning is logged and the shared instance
        // is used instead.
        TopComponent win = WindowManager.getDefault().findTopComponent(PREFERRED_ID);
        if (win == null) {
            Logger.getLogger(PositionTopComponent.class.getName()).warning(
                    "Cannot find PositionTopComponent component. It will not be located properly in the window system.");
            return getDefault();
        }
        if (win instanceof PositionTopComponent) {
            return (PositionTopComponent) win;
        }
        Logger.getLogger(PositionTopComponent.class.getName()).warning(
                "There seem to be multiple components with the '" + PREFERRED_ID
                + "' ID. That is a potential source of errors and unexpected behavior.");
        return getDefault();
    }

    /**
     * Matches the persistence type in the class annotation, so the window is always saved.
     */
    public int getPersistenceType() {
        return TopComponent.PERSISTENCE_ALWAYS;
    }

    @Override
    public void componentOpened() {
    }

    @Override
    public void componentClosed() {
    }

    /**
     * Writes a fixed version key, then lets the trail add its own keys to the same Properties
     * object.
     */
    void writeProperties(Properties p) {
        p.setProperty("version", "1.0");
        if (planeTrail != null) {
            planeTrail.writeProperties(p);
        }

    }

    /**
     * The first object deserialized becomes the shared instance. The state is loaded into that
     * instance, which may not be this object, and the instance is returned so the window system
     * keeps using it.
     */
    Object readProperties(Properties p) {
        if (instance == null) {
            instance = this;
        }
        instance.readPropertiesImpl(p);
        return instance;
    }

    private void readPropertiesImpl(Properties p) {
        p.getProperty("version");
        if (planeTrail != null) {
            planeTrail.readProperties(p);
        }

    }

    @Override
    protected String preferredID() {
        return PREFERRED_ID;
    }

    /**
     * Builds the popup in three groups: the checkpoint actions, then adding a map, then the
     * actions of every ImplicitViewPopupActionProvider found in the default Lookup. Null entries
     * mark the group boundaries. A provider that returns a null array adds nothing.
     */
    private void installPopupMenuItems(PlaneTrail target) {
        ArrayList<Action> actionList = new ArrayList<Action>();
        
        actionList.add(new NewCheckpointAction(planeTrail));
        actionList.add(new ModifyCheckpointAction(planeTrail));
        actionList.add(new DeleteCheckpointAction(planeTrail));
        actionList.add(null);
        actionList.add(new AddMapAction());
        
        actionList.add(null);
        
        for (ImplicitViewPopupActionProvider provider : Lookup.getDefault().lookupAll(ImplicitViewPopupActionProvider.class)) {
            final AbstractAction[] implicitActions = provider.getActions();
            if (implicitActions != null) {
                actionList.addAll(Arrays.asList(implicitActions));
            }
        }
        
        target.setPopupActions(actionList.toArray(new Action[0]));
    }
    // Variables declaration - do not modify//GEN-BEGIN:variables
    private JButton fitToPageBtn;
    private JPanel googlePanel;
    private JComboBox gpsComboChooser;
    private JPanel gpsPanel;
    private JLabel jLabel1;
    private JLabel jLabel2;
    private JPanel jPanel1;
    private JPanel jPanel2;
    private JPanel jPanel3;
    private JScrollPane jScrollPane1;
    private JSeparator jSeparator1;
    private JSeparator jSeparator2;
    private JComboBox mapComboChooser;
    private JButton settingsBtn;
    private JPanel toolPanel;
    private JButton zoomInBtn;
    private JButton zoomOutBtn;
    private JPanel zoomPanel;
    // End of variables declaration//GEN-END:variables

    private static final String NO_GPS_MODULE =
            NbBundle.getMessage(PositionTopComponent.class, "PositionTopComponent.gpsComboChooser.no_gps_modul");

    /**
     * Shown in the scroll pane while no GPS model is selected. Its right-click popup is given an
     * empty action list.
     */
    private static class BlankScreen extends JPanel {

        public BlankScreen() {
            JLabel label1 = new JLabel(NO_GPS_MODULE);
            label1.setHorizontalAlignment(JLabel.CENTER);
            setLayout(new BorderLayout());
            add(label1, BorderLayout.CENTER);
            addMouseListener(new MouseRightClickPopupMenu(new Action[]{}));
        }
    }

    /**
     * Holds either open GoogleGpsModel objects or the single placeholder string, never both. It
     * subscribes to the GPS model registry and to the profile registry when constructed.
     */
    private static class GpsModelChooser extends JComboBox {

        private final GoogleGpsModelListenerImpl modelListener = new GoogleGpsModelListenerImpl();

        /**
         * Kept in a field because WeakListeners holds the listener only weakly. Without this
         * strong reference the listener could be garbage collected and stop receiving events.
         */
        private PropertyChangeListener profileRegistryListener = new ProfileRegistryListener();

        public GpsModelChooser() {
            setModel(new DefaultComboBoxModel());
            addItem(NO_GPS_MODULE);
            GoogleGpsModel.getRegistry().addModelListener(modelListener);
            UserProfileGroup.Registry profileRegistry = UserProfileGroup.getRegistry();
            profileRegistry.addPropertyChangeListener(WeakListeners.propertyChange(profileRegistryListener,
                    profileRegistry));
        }

        /**
         * Removing the selected placeholder leaves nothing selected. DefaultComboBoxModel then
         * selects the first item added to an empty model, so the first opened model becomes the
         * selection and the window's action listener passes it to the trail. Later models are
         * appended without changing the selection.
         */
        private void addToCombobox(GoogleGpsModel gps) {
            removeItem(NO_GPS_MODULE); // odstraní zástupnou položku, pokud v seznamu je
            addItem(gps);
        }

        /**
         * After the last model is removed, a fresh model is installed holding only the
         * placeholder. Adding it selects it, which fires the action listener and brings back the
         * blank screen.
         */
        private void removeFromCombobox(GoogleGpsModel gps) {
            removeItem(gps);

            if (getItemCount() == 0) {
                setModel(new DefaultComboBoxModel());
                addItem(NO_GPS_MODULE);
            }
        }

        /**
         * Turns registry open and close events into adding and removing combo items.
         */
        private class GoogleGpsModelListenerImpl implements GoogleGpsModelListener {

            @Override
            public void modelOpened(DataStorage ds, GoogleGpsModel model) {
                addToCombobox(model);
            }

            @Override
            public void modelClosed(DataStorage ds, GoogleGpsModel model) {
                removeFromCombobox(model);
            }

            public void addNotify() {
                for (DataStorage ds : DataStorage.getRegistry().getOpened()) {
                    GoogleGpsModel model = ds.getDataStorageModel(GoogleGpsModel.class);
                    if (model != null) {
                        modelOpened(ds, model);
                    }
                }
            }
        }

        private class ProfileRegistryListener implements PropertyChangeListener {

            public void propertyChange(PropertyChangeEvent evt) {
                // Any other property name from the profile registry is ignored. Activating a group
                // repaints the combo so its items are drawn again.
                if (evt.getPropertyName().equals("propGroupActivated")) {
                    repaint();
                }
            }
        }
    }
}
