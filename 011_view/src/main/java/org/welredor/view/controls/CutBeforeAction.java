/*
 * After the user confirms, deletes stored data through DataStorageFactory with the current view
 * time and a true flag. It then moves the view time back to zero on the event thread.
 */
package org.welredor.view.controls;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.SwingUtilities;

import org.welredor.api.datastorage.DataStorageFactory;
import org.welredor.api.view.ViewTime;
import org.welredor.util.LocatorDialog;
import org.openide.util.NbBundle;

public final class CutBeforeAction implements ActionListener {

    @Override
    public void actionPerformed(ActionEvent e) {
        // Read before asking, so the timestamp shown in the question is the one passed to delete.
        final long timestamp = ViewTime.getDefault().getViewTime();
        // Unlike the cut-after question, this message is formatted with the timestamp as its
        // parameter.
        if (LocatorDialog.PlainMessage.showAskForConfirmation(NbBundle.getMessage(CutBeforeAction.class, "CTL_CutBeforeAction.question", timestamp), NbBundle.getMessage(CutBeforeAction.class, "CTL_CutBeforeAction"))) {
            DataStorageFactory.getDefault().delete(timestamp, true);
            SwingUtilities.invokeLater(new Runnable() {

                @Override
                public void run() {
                    // Resets the view to zero rather than to the cut point.
                    ViewTime.getDefault().set(0L);
                }
            });
        }
    }
}
