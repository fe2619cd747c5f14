/*
 * Implements WindowSystemProfileHandler by driving the platform window system through reflection.
 * Snapshots call its save method, clearing removes the Windows2Local folder, and reloading runs a
 * hide, reset, clear-caches, load, show sequence. All window work is funnelled through
 * onEventThread. The reflection helpers print failures and return null, so a missing method only
 * skips that step and the rest of the sequence still runs.
 */
package org.welredor.core.ui;

import java.awt.EventQueue;
import java.lang.reflect.Method;

import org.welredor.api.profile.WindowSystemProfileHandler;
import org.welredor.core.persistence.PersistenceFileUtil;
import org.openide.util.Exceptions;
import org.openide.util.Lookup;
import org.openide.util.lookup.ServiceProvider;
import org.openide.windows.WindowManager;

/**
 * Takes and restores window layouts through the platform's window system, which is reached by
 * reflection as it has no public API for this.
 */
@ServiceProvider(service = WindowSystemProfileHandler.class)
public class WindowSystemProfileHandlerImpl extends WindowSystemProfileHandler {

    /** The folder of the config filesystem the window system writes its state to. */
    private static final String WINDOWS_LOCAL = "Windows2Local";

    @Override
    public void createSnapshot() {
        onEventThread(new Runnable() {
            @Override
            public void run() {
                // Saving on the event thread writes the current layout into the config filesystem,
                // where a profile can then pick it up.
                call(windowSystem(), "save");
            }
        });
    }

    @Override
    public void clearWindowSystemConfiguration() {
        PersistenceFileUtil.clearLocalRootFolder(WINDOWS_LOCAL);
    }

    /**
     * Hides the windows, drops the window system's model and caches, loads it again from the
     * config filesystem and shows it.
     */
    @Override
    public void reloadWindowSystem() {
        onEventThread(new Runnable() {
            @Override
            public void run() {
                Object ws = windowSystem();
                // The window manager's own class loader is needed to load the core window classes
                // below.
                ClassLoader loader = WindowManager.getDefault().getClass().getClassLoader();
                call(ws, "hide");
                // The model is reset while the windows are hidden, before the caches are cleared
                // and the state is loaded again, so load rebuilds from the files and not from the
                // old state.
                call(WindowManager.getDefault(), "resetModel");
                try {
                    // Both persistence singletons are cleared so that load reads the config
                    // filesystem afresh.
                    call(staticCall(loader.loadClass("org.netbeans.core.windows.persistence.PersistenceManager"), "getDefault"), "clear");
                    call(staticCall(loader.loadClass("org.netbeans.core.windows.PersistenceHandler"), "getDefault"), "clear");
                } catch (ClassNotFoundException ex) {
                    Exceptions.printStackTrace(ex);
                }
                // Load and show run even if a clear step failed, because call only prints its
                // errors.
                call(ws, "load");
                call(ws, "show");
            }
        });
    }

    private static Object windowSystem() {
        try {
            // The lookup's ClassLoader can see classes of every module, which the core
            // WindowSystem class needs.
            ClassLoader loader = Lookup.getDefault().lookup(ClassLoader.class);
            return Lookup.getDefault().lookup(loader.loadClass("org.netbeans.core.WindowSystem"));
        } catch (ClassNotFoundException ex) {
            Exceptions.printStackTrace(ex);
            return null;
        }
    }

    private static Object staticCall(Class<?> clazz, String method) {
        try {
            Method m = clazz.getMethod(method);
            // setAccessible lets a public method of a non-public class be invoked.
            m.setAccessible(true);
            return m.invoke(null);
        } catch (Exception ex) {
            Exceptions.printStackTrace(ex);
            return null;
        }
    }

    private static Object call(Object target, String method) {
        // A null target, for example when windowSystem failed, turns every call on it into a
        // no-op.
        if (target == null) {
            return null;
        }
        try {
            Method m = target.getClass().getMethod(method);
            m.setAccessible(true);
            return m.invoke(target);
        } catch (Exception ex) {
            Exceptions.printStackTrace(ex);
            return null;
        }
    }

    private static void onEventThread(Runnable r) {
        // EventQueue.invokeAndWait throws an Error when called on the dispatch thread, so in that
        // case the task runs directly.
        if (EventQueue.isDispatchThread()) {
            r.run();
        } else {
            try {
                EventQueue.invokeAndWait(r);
            } catch (Exception ex) {
                Exceptions.printStackTrace(ex);
            }
        }
    }
}
