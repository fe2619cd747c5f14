package org.welredor.core.ui.profile.editor;

import java.util.List;

import javax.swing.JLabel;
import javax.swing.JOptionPane;

import org.welredor.api.profile.UserProfileGroup;
import org.welredor.core.ui.profile.ProfileManager;
import org.welredor.util.LocatorDialog;
import org.openide.util.NbBundle;

/**
 * Utilities opening the profile attribute editors in a dialog.
 */
public class ProfileEditorUtils {

    /**
     * Opens the attribute editor for a data storage of the activated profile
     * and commits the changes when the dialog is confirmed.
     * @param datastorageID
     *      Expected DataStorage ID
     */
    public static void openProfileDataStorageEditor(long datastorageID) {
        final SensorAttributeEditor editor = new SensorAttributeEditor();
        // The editor is bound to the profile that is activated at this moment; it is not looked up
        // again when committing.
        editor.setValue(UserProfileGroup.getRegistry().getActivated(), datastorageID);
        // Show attribute editor
        if (LocatorDialog.Panel.showDialogPanel(editor,
                NbBundle.getMessage(ProfileEditorUtils.class, "ProfileEditorUtils.editor.title"),
                new String[]{
                    NbBundle.getMessage(ProfileManager.class, "CTL_SensorEditorWindowOkButton"),
                    NbBundle.getMessage(ProfileManager.class, "CTL_SensorEditorWindowCancelButton")},
                JOptionPane.OK_OPTION
                )) {
            // Changes are committed only when showDialogPanel returns true, that is when the
            // dialog is confirmed; any other close skips the commit.
            editor.commit();
        }
    }
    
    /**
     * Opens the attribute editor for one attribute of a data storage of the
     * activated profile and commits the changes when the dialog is confirmed.
     * @param datastorageID
     *      Expected DataStorage ID
     * @param attrID
     *      Expected attribute ID
     */
    public static void openProfileAttributeEditor(long datastorageID, int attrID) {
        final SensorAttributeEditor editor = new SensorAttributeEditor();
        // Same as the data storage editor, but narrowed to the single attribute attrID of that
        // data storage.
        editor.setValue(UserProfileGroup.getRegistry().getActivated(), datastorageID, attrID);
        // Show attribute editor
        if (LocatorDialog.Panel.showDialogPanel(editor,
                NbBundle.getMessage(ProfileEditorUtils.class, "ProfileEditorUtils.editor.title"),
                new String[]{
                    NbBundle.getMessage(ProfileManager.class, "CTL_SensorEditorWindowOkButton"),
                    NbBundle.getMessage(ProfileManager.class, "CTL_SensorEditorWindowCancelButton")},
                JOptionPane.OK_OPTION
                )) {
            editor.commit();
        }
    }

    /**
     * Opens the custom attribute editor without a preselected pair.
     * @param configList
     *      Configured DataStorage & Attribute pairs
     * @param customLabel
     *      Label defining Customization Name
     */
    public static void openProfileCustomEditor(List<DsAttrPair> configList, JLabel customLabel) {
        // Passing null as the selected pair opens the editor with no pair preselected.
        ProfileEditorUtils.openProfileCustomAttributeEditor(configList, null, customLabel);
    }
    
    /**
     * Opens the custom attribute editor for the activated profile and commits
     * the changes when the dialog is confirmed. Does nothing if the list or
     * the label is missing.
     * 
     * @param configList 
     *      Configured DataStorage & Attribute pairs
     * @param selectedPair 
     *      Preselected DataStorage & Attribute pair
     * @param customLabel 
     *      Label defining Customization Name
     */
    public static void openProfileCustomAttributeEditor(List<DsAttrPair> configList, 
            DsAttrPair selectedPair, JLabel customLabel) {
        // A null list or label returns silently before any editor is built or dialog shown, so
        // callers get no feedback that nothing happened.
        if(configList == null || customLabel == null) return;
        final CustomAttributeEditor editor = new CustomAttributeEditor();
        // selectedPair may be null, which is the case when called from openProfileCustomEditor.
        editor.setValue(UserProfileGroup.getRegistry().getActivated(), configList, selectedPair, customLabel);
        // Show custom attribute editor
        if (LocatorDialog.Panel.showDialogPanel(editor,
                NbBundle.getMessage(ProfileEditorUtils.class, "ProfileEditorUtils.editor.title"),
                new String[]{
                    NbBundle.getMessage(ProfileManager.class, "CTL_SensorEditorWindowOkButton"),
                    NbBundle.getMessage(ProfileManager.class, "CTL_SensorEditorWindowCancelButton")},
                JOptionPane.OK_OPTION
                )) {
            // Committed only on confirmation, as in the other editors.
            editor.commit();
        }
    }
}
