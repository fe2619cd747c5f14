/*
 * Opens a modal editor for choosing a numeric panel. When the dialog is confirmed, it places the
 * chosen panel as a floating panel at the screen point where the mouse was when the action fired.
 * The no-argument constructor takes its name from the same bundle key that serves as the dialog
 * title.
 */
package org.welredor.numeric.ui.actions;

import org.welredor.numeric.NFloatingManager;
import org.welredor.numeric.editor.NewFloatingSensorEditorGUI;
import org.welredor.numeric.ui.GUINumeric;
import org.welredor.util.LocatorDialog;
import org.welredor.util.MouseLocationAwareAction;
import org.welredor.util.MouseLocationContext;
import org.openide.util.NbBundle;

/**
 * The AddNewFloatingSensorEditorAction class instances are Actions associated with creation
 * and addition of a floating numeric panel at the mouse location.
 */
public class AddNewFloatingSensorEditorAction extends MouseLocationAwareAction {
    public AddNewFloatingSensorEditorAction() {
        this(NbBundle.getMessage(AddNewFloatingSensorEditorAction.class, "CTL_AddNewFloatingSensorEditorAction"));
    }
    
    public AddNewFloatingSensorEditorAction(String name){
        super(name);
    }

    @Override
    protected void performAction(MouseLocationContext actionContext){
        NewFloatingSensorEditorGUI editor = new NewFloatingSensorEditorGUI();
        // Only a confirmed dialog goes on. Cancelling adds nothing, and so does a confirmed dialog
        // with no panel selected.
        if(LocatorDialog.Panel.showModalStandAlonePanel(editor, NbBundle.getMessage(AddNewFloatingSensorEditorAction.class, "CTL_AddNewFloatingSensorEditorAction"))){
        GUINumeric panel = editor.getSelectedNumericPanel();
            if(panel != null){
                NFloatingManager.getDefault().addNumeric(panel, actionContext.getPointOnScreen());
            }
        }           
    }
    @Override
    protected boolean enable(MouseLocationContext actionContext){
        return true;
    }    
}
