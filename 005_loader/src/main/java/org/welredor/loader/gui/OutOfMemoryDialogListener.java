package org.welredor.loader.gui;

/**
 * Notified on the event dispatch thread once the out-of-memory dialog closes.
 */
public interface OutOfMemoryDialogListener {

    /**
     *
     * @param ret - true if the chosen dialog option was carried out
     */
    public void memoryDialogActionPerformed(boolean ret);
}
