/*
 * Abstract Swing action with a name and optional icon whose subclasses report an on/off state
 * through isSelected.
 */
package org.welredor.util;

import javax.swing.AbstractAction;
import javax.swing.Icon;

public abstract class SwitchAbstractAction extends AbstractAction {
    public SwitchAbstractAction(String name) {
        super(name);
    }

    public SwitchAbstractAction(String name, Icon icon) {
        super(name, icon);
    }

    abstract public boolean isSelected();
}
