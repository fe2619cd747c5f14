/*
 * Borderless window owned by a frame that holds one indicator in floating mode. addNumeric wires
 * the indicator: a translucent background, repacking on resize, dragging the window by its title
 * bar, closing, and docking back through Initializer. open registers a preference listener and
 * asks NFloatingManager to show the window, and close asks the manager to dispose it and then
 * removes that listener, so the two calls must come in pairs. AlwaysOnTopAction is the container
 * action that the popup menu shows for floating indicators.
 */
package org.welredor.numeric;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Frame;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.prefs.PreferenceChangeEvent;
import java.util.prefs.PreferenceChangeListener;
import java.util.prefs.Preferences;

import javax.swing.AbstractAction;
import javax.swing.JPanel;
import javax.swing.JWindow;
import javax.swing.SwingUtilities;

import org.welredor.numeric.ui.GUINumeric;
import org.welredor.util.SwitchAbstractAction;
import org.welredor.util.WrapAndSameSizeLayout;
import org.openide.util.NbBundle;
import org.openide.util.NbPreferences;
import org.openide.windows.WindowManager;

/**
 * Контейнер для размещения датчика в отдельном окошке.
 */
public final class NFloatingContaner extends JWindow implements NContainer {

    /**
     * The one indicator shown; it stays null until addNumeric is called.
     */
    private GUINumeric numeric;
    /**
     * Clears the content pane layout's uniform size on preference changes; it is registered only
     * between open and close.
     */
    private PreferenceChangeListener preferenceChangeListener =
            new PreferenceChangeListener() {
        @Override
        public void preferenceChange(PreferenceChangeEvent evt) {
            ((WrapAndSameSizeLayout) getContentPane().getLayout()).resetUniformDimension();
        }
    };

    /**
     * Базовый контейнер.
     */
    public NFloatingContaner() {
        // Uses the NetBeans main window as owner, so the floating window belongs to the
        // application frame.
        this(WindowManager.getDefault().getMainWindow());
    }

    /**
     * Базовый контейнер.
     *
     * @param owner родительский фрейм.
     */
    public NFloatingContaner(Frame owner) {
        super(owner);
        getContentPane().setLayout(new WrapAndSameSizeLayout(0, 0, 0));
        pack();
    }

    /**
     * Открыть.
     */
    public void open(Point position) {
        // Listens on the preferences of GUINumeric's module, not of this class.
        Preferences p = NbPreferences.forModule(GUINumeric.class);
        p.addPreferenceChangeListener(preferenceChangeListener);
        NFloatingManager.getDefault().numericOpen(this, position);
    }

    /**
     * Закрыть.
     */
    public void close() {
        // The manager hides and disposes the window before the preference listener is detached.
        NFloatingManager.getDefault().numericClose(this);
        Preferences p = NbPreferences.forModule(GUINumeric.class);
        p.removePreferenceChangeListener(preferenceChangeListener);
    }

    private void initComponents(GUINumeric numeric) {
        Color backgroundColor = numeric.getBackground();
        // Keeps the RGB values and sets alpha to 180 of 255; for example (40, 60, 80, 255) becomes
        // (40, 60, 80, 180). The manager tries to make the window non-opaque so this alpha can
        // show.
        numeric.setBackground(new Color(
                backgroundColor.getRed(), backgroundColor.getGreen(),
                backgroundColor.getBlue(), 180));
        // Repacks whenever the indicator resizes, so the window always matches its size.
        numeric.addComponentListener(new ComponentAdapter() {
            @Override
            public void componentResized(ComponentEvent e) {
                pack();
            }
        });
        // Dragging the indicator's title bar moves this whole window.
        numeric.addTitleBarMouseAndMotionListener(
                new Locator(this));
        numeric.addCloseActionListener(
                new ActionListener() {

                    @Override
                    public void actionPerformed(ActionEvent e) {
                        close();
                    }
                });
        numeric.addDockingActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                // Rebuilds the indicator in the docked container from its serialized form and then
                // closes this window.
                Initializer.getDefault().createDocked((GUINumeric) e.getSource());
                close();
            }
        });
        // A non-opaque wrapper keeps the indicator's translucent background from being painted
        // over.
        JPanel c = new JPanel();
        c.setOpaque(false);
        c.setLayout(new BorderLayout());
        c.add(numeric, BorderLayout.CENTER);
        getContentPane().add(c);
    }

    @Override
    public void addNumeric(GUINumeric numeric, Object constraints) {
        // Each call adds another wrapper panel to the content pane, while getNumericList reports
        // only the latest indicator.
        this.numeric = numeric;
        initComponents(numeric);
        pack();

    }

    /**
     * These do nothing; a floating indicator leaves through close instead.
     */
    @Override
    public void removeNumeric(GUINumeric numeric) {
    }

    @Override
    public void removeAllNumeric() {
    }

    @Override
    public List<GUINumeric> getNumericList() {
        ArrayList<GUINumeric> ret = new ArrayList<GUINumeric>();
        // The list holds null if addNumeric has not been called yet.
        ret.add(numeric);
        return ret;
    }

    @Override
    public List<AbstractAction> getActions() {
        ArrayList<AbstractAction> ret = new ArrayList<AbstractAction>();
        ret.add(new AlwaysOnTopAction(this));
        return ret;
    }

    /**
     * Moves the window by the mouse's movement in screen coordinates, measured between successive
     * drag events.
     */
    private static class Locator extends MouseAdapter {

        private Point startPoint;
        private final JWindow parent;

        public Locator(JWindow parent) {
            super();
            this.parent = parent;
        }

        @Override
        public void mousePressed(MouseEvent e) {
            // Stored in screen coordinates because the window, and with it the component's own
            // coordinate system, moves during the drag.
            startPoint = e.getPoint();
            SwingUtilities.convertPointToScreen(startPoint, (Component) e.getSource());
        }

        @Override
        public void mouseReleased(MouseEvent e) {
            parent.setCursor(Cursor.getDefaultCursor());
        }

        @Override
        public void mouseDragged(MouseEvent e) {
            Point point = e.getPoint();
            SwingUtilities.convertPointToScreen(point, (Component) e.getSource());
            // Going from (100, 100) to (110, 95) moves the window 10 right and 5 up.
            int distanceX = point.x - startPoint.x;
            int distanceY = point.y - startPoint.y;
            parent.setCursor(Cursor.getPredefinedCursor(Cursor.MOVE_CURSOR));
            Point location = parent.getLocation();
            Point oldLocation = (Point) location.clone();
            location.x += distanceX;
            location.y += distanceY;
            parent.setLocation(location);
            // Builds a rectangle of the window's old bounds, which the parent is then asked to
            // repaint.
            Rectangle clip = new Rectangle(oldLocation.x, oldLocation.y, parent.getWidth(), parent.getHeight());
            clip.intersects(new Rectangle(location.x, location.y, parent.getWidth(), parent.getHeight()));
            parent.getParent().repaint(clip.x, clip.y, clip.width, clip.height);
            // Resets the reference point, so the next drag event measures only its own step.
            startPoint = point;
        }
    }

    /**
     * Toggle for the window's always-on-top state; isSelected feeds the checkbox that
     * NMouseProcessor builds for switch actions.
     */
    public static class AlwaysOnTopAction extends SwitchAbstractAction {

        private Window window;

        public AlwaysOnTopAction(Window window) {
            super(NbBundle.getMessage(AlwaysOnTopAction.class, "CTL_NFloatingContaner.AlwaysOnTopAction"));
            this.window = window;
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            // Toggles only where the platform supports always-on-top for this window.
            if (isEnabled()) {
                window.setAlwaysOnTop(!window.isAlwaysOnTop());
            }
        }

        @Override
        public boolean isEnabled() {
            return window.isAlwaysOnTopSupported();
        }

        @Override
        public boolean isSelected() {
            return window.isAlwaysOnTop();
        }
    }
}
