/*
 * Common contract of the docked and floating containers: add, remove and list GUINumeric
 * indicators, and supply container-specific actions for the popup menu.
 */
package org.welredor.numeric;

import java.util.List;

import javax.swing.AbstractAction;

import org.welredor.numeric.ui.GUINumeric;

public interface NContainer {
    public void addNumeric(GUINumeric c, Object constraints);
    public void removeNumeric(GUINumeric c);
    public void removeAllNumeric();
    public List<GUINumeric> getNumericList();
    public List<AbstractAction> getActions();
}
