package org.welredor.core.datastorage;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.Dimension;
import java.util.ResourceBundle;
import java.util.Set;

import javax.swing.JButton;
import javax.swing.JPanel;

import org.welredor.api.datastorage.DataStorage;
import org.welredor.api.datastorage.DsPersistenceHandler;
import org.openide.DialogDisplayer;
import org.openide.NotifyDescriptor;
import org.openide.awt.Mnemonics;
import org.openide.util.NbBundle;

/**
 * Form to be displayed in dialog that asks about saving
 * opened welredor property sets before exiting.
 */
public class FinishDialog extends JPanel {

    /**
     * Buttons in dialog (SAVE, DISCARD and CANCEL).
     */
    private static Object[] exitOptions;
    /**
     * The dialog state is static, so it is shared by all instances and by every call to
     * showDialog.
     */
    private static Dialog exitDialog;
    private static boolean result = false;

    /**
     * Creates new form FinishDialog
     */
    public FinishDialog() {
        setLayout(new BorderLayout());
        initComponents();
    }

    /**
     * This method is called from within the constructor to
     * initialize the form.
     */
    private void initComponents() {
    }

    @Override
    public Dimension getPreferredSize() {
        Dimension prev = super.getPreferredSize();
        // The dialog is never smaller than 300 by 150 pixels, even when the content is smaller.
        return new Dimension(
                Math.max(300, prev.width),
                Math.max(150, prev.height));
    }

    /**
     * Handles the option chosen by the user in the dialog.
     * @param obj the option selected by user
     */
    public void optionAction(Object obj) {
        // Options are compared with the buttons stored by the latest innerShowDialog call, so
        // exitOptions must be set before this runs.
        if (exitOptions[0].equals(obj)) { // save
            // Exit is allowed only if saving reports success. A failed or aborted save keeps the
            // result false.
            if (DsPersistenceHandler.getDefault().saveToJMLPerformed()) {
                discard();
            }
        } else if(exitOptions[1].equals(obj)) { // discard
            discard();
        } else if(exitOptions[2].equals(obj)) { // cancel
            //do nothing, exiting canceled
        }
    }

    /** Marks that exiting may proceed.*/
    private void discard() {
        result = true;
    }

    /**
     * Shows modal dialog with buttons SAVE, DISCARD, CANCEL and generic
     * message.
     */
    public static boolean showDialog() {
        return innerShowDialog();
    }

    private static boolean innerShowDialog() {
        Set<DataStorage> set = DataStorage.getRegistry().getOpened();
        // With no storage opened there is nothing to save, so exit proceeds without asking.
        if (!set.isEmpty()) {
            ResourceBundle bundle = NbBundle.getBundle(FinishDialog.class);
            //create buttons and caption for panel
            JButton buttonSave = new JButton();
            JButton buttonDiscard = new JButton();
            JButton buttonCancel = new JButton();
            Mnemonics.setLocalizedText(buttonSave, bundle.getString("CTL_FinishDialog.save.text"));
            Mnemonics.setLocalizedText(buttonDiscard, bundle.getString("CTL_FinishDialog.discard.text"));
            Mnemonics.setLocalizedText(buttonCancel, bundle.getString("CTL_FinishDialog.cancel.text"));

            exitOptions = new Object[]{buttonSave, buttonDiscard, buttonCancel};
            FinishDialog exitComponent = new FinishDialog();
            NotifyDescriptor nd = new NotifyDescriptor.Confirmation(
                    bundle.getString("CTL_FinishDialog.dialog.text"),
                    bundle.getString("CTL_FinishDialog.title"),
                    NotifyDescriptor.YES_NO_CANCEL_OPTION,
                    NotifyDescriptor.QUESTION_MESSAGE);
            // These buttons replace the descriptor's default yes, no and cancel buttons, so notify
            // returns one of them.
            nd.setOptions(new JButton[]{buttonSave, buttonDiscard, buttonCancel});
            // Reset before showing, so a previous answer cannot leak into this one.
            result = false;
            // Cancel, or closing the dialog without a button, matches neither save nor discard and
            // leaves the result false.
            exitComponent.optionAction(DialogDisplayer.getDefault().notify(nd));
            return result;
        }
        return true;
    }
}
