/*
 * Singleton that creates floating indicator windows and shows and disposes them. addNumeric builds
 * an NFloatingContaner, gives it the indicator and calls open, which calls back numericOpen and so
 * createDialog; the window's close calls numericClose, which hides and disposes it.
 */
package org.welredor.numeric;

import java.awt.Point;
import java.awt.Window;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import javax.swing.JWindow;
import javax.swing.SwingUtilities;

import org.welredor.numeric.ui.GUINumeric;

/**
 * Загружает компоненты на экран в отдельном окошке непрозрачность окошка должна зависить от фона.
 */
public final class NFloatingManager {

    private static NFloatingManager instance;

    /**
     * Базовый менеджер.
     */
    private NFloatingManager() {
        super();
    }

    /**
     * Базовый экземпляр.
     */
    public synchronized static NFloatingManager getDefault() {
        if (instance == null) {
            instance = new NFloatingManager();
        }
        return instance;
    }

    /**
     * Every call makes a new window, so adding the same indicator twice gives two windows.
     */
    public void addNumeric(GUINumeric numeric, Point position) {
        NFloatingContaner window = new NFloatingContaner();
        window.addNumeric(numeric, null);
        window.open(position);
    }

    void numericOpen(NFloatingContaner floatingSensor, Point position) {
        createDialog(floatingSensor, position);
    }

    void numericClose(NFloatingContaner floatingSensor) {
        disposeDialog(floatingSensor);
    }

    private void createDialog(final JWindow comp, Point position) {
        // The location is applied on every call, even when the window is already visible.
        comp.setLocation(position);
        if (!comp.isVisible()) {
            //поддержка прозрачных окон - пока только экспериментально;
            //прозрачность задаётся до показа окна
            try {
                // Loads AWTUtilities by reflection and calls setWindowOpaque(window, false) where
                // it exists; any failure is ignored and the window is shown opaque.
                Class<?> awtUtilities = Class.forName("com.sun.awt.AWTUtilities");
                Method setWindowOpaque = awtUtilities.getMethod("setWindowOpaque", Window.class, boolean.class);
                setWindowOpaque.invoke(null, comp, false);
            } catch (NoSuchMethodException ex) {
            } catch (SecurityException ex) {
            } catch (ClassNotFoundException ex) {
            } catch (IllegalAccessException ex) {
            } catch (IllegalArgumentException ex) {
            } catch (InvocationTargetException ex) {
            }
            comp.setVisible(true);
        }
        // The focus request runs on a later event-dispatch cycle, after showing the window has
        // been processed.
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                comp.requestFocus();
            }
        });
    }

    private void disposeDialog(JWindow comp) {
        // Hiding and then disposing releases the window's native resources.
        comp.setVisible(false);
        comp.dispose();
    }
}
