/*
 * Panel whose two localized buttons, save and discard, replace the standard options of a
 * confirmation dialog shown when memory runs out. At most one dialog is pending at a time. The
 * shared INSTANCE, guarded by the class lock, blocks repeat calls until the user answers. The
 * answer is mapped by optionAction and reported to the listener on the event thread.
 */
package org.welredor.loader.gui;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.util.ResourceBundle;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import org.welredor.api.datastorage.DsPersistenceHandler;
import org.openide.DialogDisplayer;
import org.openide.NotifyDescriptor;
import org.openide.awt.Mnemonics;
import org.openide.util.NbBundle;

public class OutOfMemoryDialog extends JPanel {

    /**
     * Index 0 is the save button and index 1 the discard button. optionAction compares against
     * these same objects.
     */
    private final JButton[] dialogOptions = new JButton[]{new JButton(), new JButton()};
    /**
     * Non-null while a dialog is pending. It is read and reset under the class lock.
     */
    private static OutOfMemoryDialog INSTANCE = null;

    OutOfMemoryDialog() {
        Mnemonics.setLocalizedText(dialogOptions[0], NbBundle.getBundle(OutOfMemoryDialog.class).getString("CTL_OutOfMemoryDialog.save.text"));
        Mnemonics.setLocalizedText(dialogOptions[1], NbBundle.getBundle(OutOfMemoryDialog.class).getString("CTL_OutOfMemoryDialog.discard.text"));
        setLayout(new BorderLayout());
        initComponents();
    }

    public JButton[] getDialogOptions() {
        return dialogOptions;
    }

    private void initComponents() {
    }

    @Override
    public Dimension getPreferredSize() {
        Dimension prev = super.getPreferredSize();
        // Enforces a floor of 300 by 150. For example, a preferred size of 200 by 180 becomes 300
        // by 180.
        return new Dimension(Math.max(300, prev.width), Math.max(150, prev.height));
    }

    /**
     *
     * @param obj - clicked object
     * @return true if action operation was successfull
     */
    public boolean optionAction(Object obj) {
        // Save reports true only when the XML export succeeds. Discard is always true. Any other
        // result, such as closing the dialog, is false.
        if (dialogOptions[0].equals(obj)) {
            if (DsPersistenceHandler.getDefault().saveToJMLPerformed()) {
                return true;
            }
        } else if (dialogOptions[1].equals(obj)) {
            return true;
        }
        return false;
    }

    public static void showDialog(final OutOfMemoryDialogListener listener) {
        synchronized (OutOfMemoryDialog.class) {
            // A second call while a dialog is pending returns at once, and its listener is never
            // notified.
            if (INSTANCE != null) {
                return;
            }
            INSTANCE = new OutOfMemoryDialog();
        }
        SwingUtilities.invokeLater(new Runnable() {

            public void run() {
                ResourceBundle bundle = NbBundle.getBundle(OutOfMemoryDialog.class);
                NotifyDescriptor nd = new NotifyDescriptor.Confirmation(bundle.getString("CTL_OutOfMemoryDialog.dialog.text"),
                        bundle.getString("CTL_OutOfMemoryDialog.title"),
                        NotifyDescriptor.YES_NO_OPTION,
                        NotifyDescriptor.QUESTION_MESSAGE);
                // The custom buttons replace the YES/NO options, so notify returns the clicked
                // button object.
                nd.setOptions(INSTANCE.getDialogOptions());
                final boolean ret = INSTANCE.optionAction(DialogDisplayer.getDefault().notify(nd));
                // INSTANCE is cleared before the listener runs, so the listener can open a new
                // dialog.
                synchronized (OutOfMemoryDialog.class) {
                    INSTANCE = null;
                }
                listener.memoryDialogActionPerformed(ret);
            }
        });
    }
}
