package org.welredor.core;

import org.welredor.core.persistence.PersistenceManager;
import org.openide.modules.ModuleInstall;

/**
 * Manages a module's lifecycle: loads the profile system on start
 * and saves it on closing.
 */
public class Installer extends ModuleInstall {

    @Override
    public void restored() {
        PersistenceManager.getDefault().loadProfileSystem();
    }

    @Override
    public boolean closing() {
        // Profiles are saved on every closing call, whatever the superclass answers.
        boolean ret = super.closing();
        PersistenceManager.getDefault().saveProfileSystem();
        return ret;
    }

}
