/*
 * Handles a change event whose source is a DataStorage by creating or refreshing that storage's
 * profile in the default-history group. It copies in the storage's name and each attribute's name
 * and units, and sets color "255,0,0" on every attribute. A newly built profile is added to the
 * group only after it has been filled.
 */
package org.welredor.core.profile;

import javax.swing.event.ChangeEvent;

import org.welredor.api.datastorage.DataStorage;
import org.welredor.api.datastorage.DataStorageUpdater;
import org.welredor.api.profile.DataStorageProfile;
import org.welredor.api.profile.ProfileGroup;
import org.welredor.api.profile.ProfileManager;
import org.openide.util.lookup.ServiceProvider;

@ServiceProvider(service=DataStorageUpdater.class)
public class DefaultHistoryProfileUpdater implements DataStorageUpdater{

    @Override
    public void stateChanged(ChangeEvent e) {
        
         // A source of any other type throws ClassCastException.
         DataStorage opened = (DataStorage) e.getSource();

         ProfileGroup defaultProfileGroup = ProfileManager.getDefault().getRegistry().getDefaultHistory();
         boolean isNewProfile = !defaultProfileGroup.containsProfileFor(opened.getID());

        // An existing profile is updated in place, so listeners already attached to it see each
        // change.
        DataStorageProfile profile = isNewProfile ?
                    new DataStorageProfileImpl(opened.getID())
                    : defaultProfileGroup.get(opened.getID());

        profile.setDataStorageDisplayName(opened.getName());
        
        for (DataStorage.AttributeDescriptor attr : opened.getDefaultDataStorageModel().getAttributes().values()) {

            if(attr.getAttributeName() != null) {
                profile.setAttribute(attr.getAttributeID(), "displayName", attr.getAttributeName());
            }

            if(attr.getAttributeUnits() != null) {
                profile.setAttribute(attr.getAttributeID(), "displayUnits", attr.getAttributeUnits());
            }

            // Overwrites any color already set on the attribute each time an event arrives.
            profile.setAttribute(attr.getAttributeID(), "color", "255,0,0");
            
        }

        // Only new profiles are put, so an existing group entry and its listeners are never
        // replaced.
        if(isNewProfile) {
            defaultProfileGroup.put(profile);
        }

    }

}
