/*
 * Opens a modal notes dialog filled with the stored flight note. If the dialog call returns true,
 * it writes the edited text back through PropertiesPersistenceManager, which removes the stored
 * entry when that text is empty.
 */
package org.welredor.properties.action;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import org.welredor.properties.persistence.PropertiesPersistenceManager;
import org.welredor.properties.ui.Notes;
import org.welredor.util.LocatorDialog;
import org.openide.util.NbBundle;

public final class NotesAction implements ActionListener {
    
    @Override
    public void actionPerformed(ActionEvent e) {
        Notes panel = new Notes();
        panel.setNote(PropertiesPersistenceManager.getDefault().getNote());

        if (LocatorDialog.Panel.showModalStandAlonePanel(panel, 
                NbBundle.getMessage(NotesAction.class, "CTL_NotesAction"))) {
            String s = panel.getNote();
            if (s == null)
                return;
            PropertiesPersistenceManager.getDefault().setNote(s);
        }
    }
}
