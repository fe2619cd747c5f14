/*
 * Shared mouse listener that moves focus on clicks and builds context popup menus for the docked
 * container and for indicators. showMenu fills a fresh menu through createMenu, whose contents
 * depend on whether the click hit the container itself, a label inside an indicator or another
 * part of one, and whether that indicator is docked. Actions are added by kind:
 * MouseLocationAwareAction gets an instance bound to the click location, SwitchAbstractAction
 * becomes a checkbox item, and any other action becomes a plain item. The menu opens from
 * whichever of press or release the platform reports as the popup trigger.
 */
package org.welredor.numeric;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JLabel;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;
import javax.swing.TransferHandler;

import org.welredor.numeric.ui.GUINumeric;
import org.welredor.numeric.ui.actions.AddNewFloatingSensorEditorAction;
import org.welredor.numeric.ui.actions.ContainerItemsEditorAction;
import org.welredor.numeric.ui.actions.DataStorageProfileEditorAction;
import org.welredor.numeric.ui.actions.SensorsFontEditorAction;
import org.welredor.util.MouseLocationAwareAction;
import org.welredor.util.MouseLocationContext;
import org.welredor.util.SwitchAbstractAction;
import org.openide.util.NbBundle;

/**
 * Обработчик мышки для всех компонентов данного пакета.
 */
public final class NMouseProcessor extends MouseAdapter {

    private static NMouseProcessor instance;
    /**
     * A single factory is reused; a new instance bound to the click location is created for every
     * menu.
     */
    private AddNewFloatingSensorEditorAction actionFactory = new AddNewFloatingSensorEditorAction();

    /**
     * Базовый обработчик.
     */
    private NMouseProcessor() {
        super();
    }

    /**
     * Базовый экземпляр.
     */
    public static synchronized NMouseProcessor getDefault() {
        if (instance == null) {
            instance = new NMouseProcessor();
        }
        return instance;
    }

    public void showMenu(MouseEvent e) {
        final JPopupMenu popupMenu = new JPopupMenu();
        createMenu(popupMenu, e, actionFactory);
        // An empty menu is not shown, as happens when the click is not inside any indicator.
        if (popupMenu.getComponentCount() > 0) {
            popupMenu.show(e.getComponent(), e.getX(), e.getY());
        }
        // The repaint is scheduled whether or not the menu was shown.
        SwingUtilities.invokeLater(
                new Runnable() {

                    @Override
                    public void run() {
                        //перерисовывает уже показанное всплывающее меню
                        popupMenu.repaint();
                    }
                });

    }

    /**
     * Заполняет меню.
     *
     * @param menu куда добавлять
     * @param evt идентификационное событие
     * @param actionFactory распределитель контекстных действий
     */
    public static void createMenu(final JPopupMenu menu, final MouseEvent evt, final MouseLocationAwareAction actionFactory) {
        Component sender = evt.getComponent();
        // Nearest ancestor that implements NContainer, or null if there is none.
        final NContainer container = (NContainer) SwingUtilities.getAncestorOfClass(NContainer.class, sender);
        boolean isDocked = container instanceof NDockedContainer;
        MouseLocationContext context = new MouseLocationContext(evt);
        // A click on the container itself gives only the container editor, the font editor and the
        // add-floating action.
        if (sender instanceof NContainer) {
            menu.add(new ContainerItemsEditorAction((NContainer) sender));
            menu.addSeparator();
            menu.add(new SensorsFontEditorAction());
            menu.addSeparator();
            menu.add(actionFactory.createContextAwareInstance(context));
            return;
        }

        // Takes the sender itself if it is an indicator, otherwise the enclosing indicator.
        GUINumeric numeric = sender instanceof GUINumeric ? (GUINumeric) sender
                : (GUINumeric) SwingUtilities.getAncestorOfClass(
                GUINumeric.class, sender);
        if (numeric == null) {
            return;
        }
        // A click on a label adds a copy action bound to that label.
        if (sender instanceof JLabel) {
            menu.add(new CopyAction(evt.getComponent()));
            menu.addSeparator();
        }

        if (isDocked) {
            //меняем набор отображаемых в главном окне датчиков
            menu.add(new ContainerItemsEditorAction(container));
            menu.addSeparator();
        }
        menu.add(new DataStorageProfileEditorAction());
        menu.add(new SensorsFontEditorAction());
        // Indicator actions come first, then container actions; a floating window adds
        // AlwaysOnTopAction here and the docked container adds nothing.
        addAbstractAction(menu, numeric.getActions(), context, false);
        menu.addSeparator();
        addAbstractAction(menu, container.getActions(), context, true);
        menu.add(actionFactory.createContextAwareInstance(context));

    }

    /**
     * The trailing separator is added only if the list is non-empty, so an empty list leaves no
     * doubled separator.
     */
    private static void addAbstractAction(final JPopupMenu menu, final List<AbstractAction> actions, final MouseLocationContext context, boolean separatorAfter) {
        if (!actions.isEmpty()) {
            for (AbstractAction action : actions) {
                addAbstractAction(menu, action, context);
            }
            if (separatorAfter) {
                menu.addSeparator();
            }
        }
    }

    private static void addAbstractAction(final JPopupMenu menu, AbstractAction action, final MouseLocationContext context) {
        // Checked first, so an action that is both location-aware and a switch gets a
        // context-bound instance, not a checkbox.
        if (action instanceof MouseLocationAwareAction) {
            menu.add(((MouseLocationAwareAction) action).createContextAwareInstance(context));
        } else if (action instanceof SwitchAbstractAction) {
            JCheckBoxMenuItem cb = new JCheckBoxMenuItem(action);
            // The checkbox state is read once, when the menu is built.
            cb.setSelected(((SwitchAbstractAction) action).isSelected());
            menu.add(cb);
        } else {
            menu.add(action);
        }
    }

    @Override
    public void mousePressed(MouseEvent evt) {
        // Where the press is the popup trigger (X11), the menu opens here.
        if (evt.isPopupTrigger()) {
            showMenu(evt);
        }
    }

    @Override
    public void mouseReleased(MouseEvent evt) {
        Component c = evt.getComponent();
        // The left button toggles focus: a focused component passes focus to its parent, an
        // unfocused one takes it.
        if (evt.getButton() == MouseEvent.BUTTON1) {
            // передает фокус
            if (c.hasFocus()) {
                // переносит фокус на родителя компонента
                c.getParent().requestFocus();
            } else {
                c.requestFocus();
            }
        } else if (evt.getButton() == MouseEvent.BUTTON3) {
            // получаем фокус на всякий случай
            c.requestFocus();
            // Where the release is the popup trigger, the menu opens here; mousePressed serves the
            // platforms where the press is.
            if (evt.isPopupTrigger()) {
                showMenu(evt);
                // возвращаем фокус компоненту
                c.requestFocus();
            }
        }
    }

    /**
     * Copies from the given component by passing Swing's TransferHandler copy action an event
     * whose source is that component, since that action copies from the event source.
     */
    public static class CopyAction extends AbstractAction {

        private Component c;

        public CopyAction(Component c) {
            super(NbBundle.getMessage(CopyAction.class, "CTL_NMouseProcessor.CopyAction"));
            this.c = c;
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            TransferHandler.getCopyAction().actionPerformed(new ActionEvent(c, e.getID(), e.getActionCommand(), e.getWhen(), e.getModifiers()));
        }
    }
}
