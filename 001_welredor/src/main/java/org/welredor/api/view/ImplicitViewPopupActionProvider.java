package org.welredor.api.view;

import javax.swing.AbstractAction;

/**
 * A provider of a View's popup menu actions.
 */
public interface ImplicitViewPopupActionProvider {

    /**
     * The actions to offer in a view's popup menu.
     */
    public AbstractAction[] getActions();

}
