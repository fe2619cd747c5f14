/*
 * Menu action that opens a modal editor over the items of the numeric container given at
 * construction, reusing the action's localized name as the dialog title. It is enabled only while
 * the window system reports an activated top component.
 */
package org.welredor.numeric.ui.actions;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

import org.welredor.numeric.NContainer;
import org.welredor.numeric.editor.ContainerItemsEditorGUI;
import org.welredor.util.LocatorDialog;
import org.openide.util.NbBundle;
import org.openide.windows.TopComponent;
import org.openide.windows.WindowManager;

public class ContainerItemsEditorAction extends AbstractAction {
    private final NContainer subject;
    public ContainerItemsEditorAction(NContainer subject) {
        putValue(NAME, NbBundle.getMessage(ContainerItemsEditorAction.class, "CTL_ContainerItemsEditorAction"));
        this.subject = subject;
    }

    @Override
    public void actionPerformed(ActionEvent e) {        
        // The dialog's confirm or cancel result is not checked here.
        LocatorDialog.Panel.showModalStandAlonePanel(new ContainerItemsEditorGUI(subject), NbBundle.getMessage(ContainerItemsEditorAction.class, "CTL_ContainerItemsEditorAction"));
    }

    @Override
    public boolean isEnabled() {
        return getTC2WorkWith() != null;
    }

    private TopComponent getTC2WorkWith() {
        return WindowManager.getDefault().getRegistry().getActivated();
    }
}
