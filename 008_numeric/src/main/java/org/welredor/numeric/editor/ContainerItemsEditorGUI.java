/*
 * Adapts the chooser to edit an existing container: each row toggles that storage's panel in the
 * container, and a confirmed custom panel is added to the container. The create button is hidden
 * before initGUI runs.
 */
package org.welredor.numeric.editor;

import java.awt.Component;

import org.welredor.api.profile.DataStorageProfile;
import org.welredor.numeric.NContainer;
import org.welredor.numeric.ui.CustomSensorUI;

public class ContainerItemsEditorGUI extends AbstractDataStorageChooserGUI {
    private NContainer container;
    
    public ContainerItemsEditorGUI(NContainer container){
        // Assigned before initGUI because createItemEditComponent reads it for every row.
        this.container = container;
        controlBtnCreate.setVisible(false);
        initGUI();
    }

    public Component createItemEditComponent(DataStorageProfile profile) {
        return new ContainerItemEditor(container, profile.getDataStorageID(), profile.getDataStorageDisplayName() );
    }

    public void addCustomNumericPanel(CustomSensorUI panel) {
        container.addNumeric(panel, null);
    }
}
