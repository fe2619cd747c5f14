/*
 * Makes a JLabel a copy-only transfer source whose data is the label's text, trimmed of leading
 * and trailing whitespace, as a StringSelection.
 */
package org.welredor.numeric.utils;

import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.TransferHandler;

/**
 * Copies the text of a label.
 */
public class LabelTransferHandler extends TransferHandler {

    @Override
    public int getSourceActions(JComponent c) {
        return COPY;
    }

    @Override
    protected Transferable createTransferable(JComponent c) {
        // The cast means the handler is meant only for JLabel components.
        return new StringSelection(((JLabel) c).getText().trim());
    }
}
