/*
 * After the user confirms, deletes stored data through DataStorageFactory with the current view
 * time and a false flag. It then sets the view time to that same timestamp on the event thread.
 */
package org.welredor.view.controls;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.SwingUtilities;

import org.welredor.api.datastorage.DataStorageFactory;
import org.welredor.api.view.ViewTime;
import org.welredor.util.LocatorDialog;
import org.openide.util.NbBundle;

public class CutAfterAction implements ActionListener {

    @Override
    public void actionPerformed(ActionEvent e) {
        // Captured before the dialog opens, so moving the view while the question is shown does
        // not change what is deleted.
        final long timestamp = ViewTime.getDefault().getViewTime();
        if (LocatorDialog.PlainMessage.showAskForConfirmation(NbBundle.getMessage(CutAfterAction.class, "CTL_CutAfterAction.question"), NbBundle.getMessage(CutAfterAction.class, "CTL_CutAfterAction"))) {
            DataStorageFactory.getDefault().delete(timestamp, false);
            // Queued on the event thread, so view listeners run after the delete call has
            // returned.
            SwingUtilities.invokeLater(new Runnable() {

                @Override
                public void run() {
                    ViewTime.getDefault().set(timestamp);
                }
            });
        }
    }
}
