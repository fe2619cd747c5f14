/*
 * Registers, through the lookup service-provider annotation, a supplier of popup actions for the
 * implicit view that offers one action, an AddNewFloatingSensorEditorAction.
 */
package org.welredor.numeric;

import javax.swing.AbstractAction;

import org.welredor.api.view.ImplicitViewPopupActionProvider;
import org.welredor.numeric.ui.actions.AddNewFloatingSensorEditorAction;
import org.openide.util.lookup.ServiceProvider;

@ServiceProvider(service = org.welredor.api.view.ImplicitViewPopupActionProvider.class)
public class ImplicitViewPopupActionProviderImpl implements ImplicitViewPopupActionProvider {

    private AbstractAction [] actions = {
        new AddNewFloatingSensorEditorAction()
    };
    
    @Override
    public AbstractAction[] getActions() {
        // Returns the field array itself, so every caller receives the same array and the same
        // action instance.
        return actions;
    }
    
}
