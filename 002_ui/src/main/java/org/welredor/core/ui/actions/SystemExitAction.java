package org.welredor.core.ui.actions;

import org.welredor.api.datastorage.DataStorageManager;
import org.openide.LifecycleManager;
import org.openide.util.HelpCtx;
import org.openide.util.NbBundle;
import org.openide.util.RequestProcessor;
import org.openide.util.actions.CallableSystemAction;

/**
 * The action performed when user chooses exit application.
 * @see <CODE>org.openide.util.actions.SystemAction</CODE> and
 *      his subclasses in NetBeans Open API.
 */
public class SystemExitAction extends CallableSystemAction implements Runnable {
    //~ Methods ----------------------------------------------------------------

    public String getName() {
        return NbBundle.getBundle(SystemExitAction.class).getString("CTL_Exit"); // NOI18N
    }

    public HelpCtx getHelpCtx() {
        return new HelpCtx(SystemExitAction.class);
    }

    /**
     * Returning false runs performAction on the calling thread, so the persistence question blocks
     * before any exit is scheduled.
     */
    protected boolean asynchronous() {
        return false;
    }

    /**
     * Asks whether to persist data and, if confirmed, exits this application.
     */
    public void performAction() {
        if (DataStorageManager.getDefault().persistenceQuestion()) {
            // Exit is posted to run after performAction returns. If the question returns false,
            // the application keeps running.
            RequestProcessor.getDefault().post(this);
        }
    }

    public void run() {
        LifecycleManager.getDefault().exit();
    }

    @Override
    protected void initialize() {
        super.initialize();
        // hide the icon in menus
        putValue("noIconInMenu", Boolean.TRUE); // NOI18N
    }
}
