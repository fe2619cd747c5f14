/*
 * Singleton Swing component in the main window that lays out docked indicators with a
 * WrapAndSameSizeLayout. numericList mirrors the child components, and every added indicator gets
 * the same two cached listeners: close removes it, while docking removes it and reopens it in a
 * floating window offset 20 pixels up and left. A preference agent is handed to
 * JHierarchyRegisteringSupport, which is driven from addNotify and removeNotify, and it resets the
 * layout's uniform size on module preference changes. Mouse presses and releases go to
 * NMouseProcessor for focus handling and popup menus.
 */
package org.welredor.numeric;

import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;
import java.util.prefs.PreferenceChangeEvent;
import java.util.prefs.PreferenceChangeListener;
import java.util.prefs.Preferences;

import javax.swing.AbstractAction;
import javax.swing.JComponent;

import org.welredor.api.view.JHierarchyRegisteringSupport;
import org.welredor.api.view.JHierarchyRegistredListener;
import org.welredor.numeric.ui.GUINumeric;
import org.welredor.util.WrapAndSameSizeLayout;
import org.openide.util.NbPreferences;

/**
 * Компонент для размещения индикаторов в главном окне внутри базового контейнера.
 */
public final class NDockedContainer extends JComponent implements NContainer {

    /**
     * Tracks the indicators apart from the Swing children; it serves the duplicate check and
     * getNumericList.
     */
    private ArrayList<GUINumeric> numericList = new ArrayList<GUINumeric>();
    /**
     * Receives the addNotify and removeNotify calls below and passes them on to the registered
     * preference agent.
     */
    private JHierarchyRegisteringSupport registrySupport = new JHierarchyRegisteringSupport(this);
    /**
     * These two listeners are created once and reused, so removeFromList detaches exactly the
     * objects that addToList attached.
     */
    private ActionListener numericCloseActionListener;
    private ActionListener numericDockingActionListener;
    private NbPreferencesAgent preferenceChangeListener;
    private static NDockedContainer instance;

    /**
     * Базовый контейнер.
     */
    private NDockedContainer() {
        super();
        setLayout(new WrapAndSameSizeLayout(0));
        addMouseListener(NMouseProcessor.getDefault());
        // Hands the preference agent to the hierarchy support, which drives its registration as
        // the component enters and leaves the hierarchy.
        registrySupport.add(createNbPreferencesAgent());
    }

    /**
     * Базовый экземпляр.
     */
    public synchronized static NDockedContainer getDefault() {
        if (instance == null) {
            instance = new NDockedContainer();
        }
        return instance;
    }

    @Override
    public void addNotify() {
        super.addNotify();
        // Notifies the support after the superclass, while removeNotify does it before the
        // superclass, so the support always sees the component while it is still attached.
        registrySupport.componentAddNotify();
    }

    @Override
    public void removeNotify() {
        registrySupport.componentRemoveNotify();
        super.removeNotify();
    }

    @Override
    public void addNumeric(GUINumeric numeric, Object constraints) {
        // Adding an indicator that is already present does nothing, so it never gets a second copy
        // of the listeners.
        if (numericList.contains(numeric)) {
            return;
        }
        addToList(numeric);
        // revalidate makes the wrap layout reflow, and repaint clears the area the change affects.
        add(numeric);
        revalidate();
        repaint();
    }

    @Override
    public void removeNumeric(GUINumeric numeric) {
        if (!numericList.contains(numeric)) {
            return;
        }
        removeFromList(numeric);
        remove(numeric);
        revalidate();
        repaint();
    }

    @Override
    public void removeAllNumeric() {
        // Iterates over a copy because removeFromList shrinks numericList; looping over the list
        // itself would throw ConcurrentModificationException.
        ArrayList<GUINumeric> tmp = new ArrayList<GUINumeric>(numericList);
        for (GUINumeric numeric : tmp) {
            removeFromList(numeric);
        }
        // Detaches the Swing children only after each indicator's listeners were removed; unlike
        // removeNumeric, this neither revalidates nor repaints.
        removeAll();
    }

    private void addToList(GUINumeric numeric) {
        numeric.addCloseActionListener(createNumericCloseActionListener());
        numeric.addDockingActionListener(createNumericDockingActionListener());
        numericList.add(numeric);
    }

    private void removeFromList(GUINumeric numeric) {
        numeric.removeCloseActionListener(createNumericCloseActionListener());
        numeric.removeDockingActionListener(createNumericDockingActionListener());
        numericList.remove(numeric);
    }

    @Override
    public List<GUINumeric> getNumericList() {
        // Returns a copy, so callers cannot change the internal list.
        return new ArrayList<>(numericList);
    }

    @Override
    public List<AbstractAction> getActions() {
        // The docked container contributes no container actions to the popup menu.
        return new ArrayList<>();
    }

    private ActionListener createNumericCloseActionListener() {
        if (numericCloseActionListener == null) {
            numericCloseActionListener = new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    // Expects the event source to be the indicator that fired the close request.
                    GUINumeric numeric = (GUINumeric) e.getSource();
                    removeNumeric(numeric);
                }
            };
        }
        return numericCloseActionListener;
    }

    private ActionListener createNumericDockingActionListener() {
        if (numericDockingActionListener == null) {
            numericDockingActionListener = new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    GUINumeric numeric = (GUINumeric) e.getSource();
                    // Reads the screen position before removal, because getLocationOnScreen throws
                    // IllegalComponentStateException once the component is no longer showing.
                    Point p = numeric.getLocationOnScreen();
                    removeNumeric(numeric);
                    // For an indicator at screen point (300, 200), the floating window opens at
                    // (280, 180).
                    p.translate(-20, -20);
                    Initializer.getDefault().createFloating(numeric, p);
                }
            };
        }
        return numericDockingActionListener;
    }

    private NbPreferencesAgent createNbPreferencesAgent() {
        if (preferenceChangeListener == null) {
            preferenceChangeListener = new NbPreferencesAgent() {
                @Override
                public void registerListener() {
                    // Removing before adding keeps repeated registration from attaching this
                    // listener twice.
                    Preferences p =
                            NbPreferences.forModule(NDockedContainer.this.getClass());
                    try {
                        p.removePreferenceChangeListener(this);
                    } catch (Exception ignore) {
                    }
                    p.addPreferenceChangeListener(this);
                }

                @Override
                public void unregisterListener() {
                    Preferences p =
                            NbPreferences.forModule(this.getClass());
                    try {
                        p.removePreferenceChangeListener(this);
                    } catch (Exception ignore) {
                    }
                }

                // Any preference change makes the layout drop its uniform cell size, so the cells
                // are sized again on the next layout pass.
                @Override
                public void preferenceChange(PreferenceChangeEvent evt) {
                    ((WrapAndSameSizeLayout) NDockedContainer.this.getLayout()).resetUniformDimension();
                }
            };
        }
        return preferenceChangeListener;
    }

    /**
     * Joins the hierarchy-registration callbacks and preference listening into one type, so a
     * single object can go to both the support and Preferences.
     */
    public interface NbPreferencesAgent extends JHierarchyRegistredListener, PreferenceChangeListener {
    }
}
