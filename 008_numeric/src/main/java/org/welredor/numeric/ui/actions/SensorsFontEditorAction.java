/*
 * Menu action that lets the user edit the fonts of the numeric sensors in a dialog, saving them
 * only when the dialog is confirmed. It is enabled only while a top component is activated.
 */
package org.welredor.numeric.ui.actions;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JPanel;

import org.welredor.numeric.options.NumericFontPanel;
import org.welredor.util.LocatorDialog;
import org.openide.util.NbBundle;
import org.openide.windows.TopComponent;
import org.openide.windows.WindowManager;

public class SensorsFontEditorAction extends AbstractAction {
    public SensorsFontEditorAction() {
        putValue(NAME, NbBundle.getMessage(SensorsFontEditorAction.class, "CTL_SensorsFontEditorAction"));
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // The shared font panel is wrapped in a fresh container each time; adding it moves it out
        // of any container it was in before.
        JPanel pane = new JPanel();
        NumericFontPanel editor = NumericFontPanel.getDefault();
        pane.add(editor);
        // Loading before the dialog shows makes it start from the stored settings rather than from
        // edits left by an earlier cancelled dialog.
        editor.load();
        if (LocatorDialog.Panel.showDialogPanel( pane
                                                ,NbBundle.getMessage(SensorsFontEditorAction.class, "CTL_SensorsFontEditorAction"))){
            // A cancelled dialog skips this, so its edits are not stored.
            editor.store();
        }
    }

    @Override
    public boolean isEnabled() {
        return getTC2WorkWith() != null;
    }

    private TopComponent getTC2WorkWith() {
        return WindowManager.getDefault().getRegistry().getActivated();
    }
}
