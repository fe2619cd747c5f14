/*
 * Drives the editors as a user would: private fields are reached by reflection, the work runs on
 * the event thread, and the profile group is checked after commit. The first test switches the
 * combo box to a second attribute of the same storage, types a new name and checks that only that
 * attribute changed. The second commits a sensor editor without edits and checks that the name
 * already stored in the group wins over the history's.
 */
package org.welredor.core.ui.profile.editor;

import java.awt.EventQueue;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Map;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JTextField;

import org.junit.Test;
import org.welredor.api.profile.DataStorageProfile;
import org.welredor.api.profile.ProfileFactory;
import org.welredor.api.profile.UserProfileGroup;
import org.welredor.core.persistence.PersistenceManager;

import static org.junit.Assert.*;

/**
 * The sensor profile editor, for one sensor and in a custom numeric panel.
 */
public class CustomAttributeEditorTest {

    /**
     * Reads a private field declared by the object's own class; getDeclaredField does not search
     * superclasses, so the field must be declared there.
     */
    private static Object field(Object o, String name) throws Exception {
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    @Test
    public void theAttributeChosenSecondIsTheOneEdited() throws Exception {
        PersistenceManager.getDefault().loadProfileSystem();
        DataStorageProfile history = ProfileFactory.getDefault().createDataStorageProfile(5L);
        history.setDataStorageDisplayName("OtherGPS");
        history.setAttribute(8, DataStorageProfile.DISPLAY_NAME, "Speed");
        history.setAttribute(10, DataStorageProfile.DISPLAY_NAME, "Heading");
        UserProfileGroup.getRegistry().getDefaultHistory().put(history);
        final UserProfileGroup group = UserProfileGroup.getRegistry().getActivated();

        // Swing components are built and used on the event thread. invokeAndWait returns only
        // after the task has finished, so the checks below see its result, and an exception inside
        // it reaches the test wrapped in an InvocationTargetException.
        EventQueue.invokeAndWait(new Runnable() {
            @Override
            public void run() {
                try {
                    CustomAttributeEditor editor = new CustomAttributeEditor();
                    editor.setValue(group, Arrays.asList(new DsAttrPair(5, 8), new DsAttrPair(5, 10)),
                            new DsAttrPair(5, 8), new JLabel("Flight"));
                    ((JComboBox) field(editor, "pairComboBox")).setSelectedIndex(1);
                    // The key must be the Long 5L, because the map is keyed by Long and get(5)
                    // with an Integer would find nothing. Storage 5 has a single editor, which the
                    // selection has now switched to attribute 10.
                    Object sensorEditor = ((Map<?, ?>) field(editor, "editors")).get(5L);
                    ((JTextField) field(sensorEditor, "attrDisplayNameField")).setText("Track");
                    editor.commit();
                } catch (Exception ex) {
                    // Checked reflection exceptions cannot leave run(), so they are rethrown
                    // unchecked.
                    throw new AssertionError(ex);
                }
            }
        });
        // Before the test, storage 5 was only in the default history; after commit, the activated
        // group must hold its edited profile.
        DataStorageProfile edited = group.get(5L);
        // Attribute 10, chosen second, got the typed name, while attribute 8, shown first, keeps
        // Speed.
        assertEquals("Track", edited.getAttributeProperties(10).getProperty(DataStorageProfile.DISPLAY_NAME));
        assertEquals("Speed", edited.getAttributeProperties(8).getProperty(DataStorageProfile.DISPLAY_NAME));
    }

    @Test
    public void okWithoutAnEditKeepsTheStoredNames() throws Exception {
        PersistenceManager.getDefault().loadProfileSystem();
        DataStorageProfile history = ProfileFactory.getDefault().createDataStorageProfile(6L);
        history.setAttribute(1, DataStorageProfile.DISPLAY_NAME, "Pack");
        UserProfileGroup.getRegistry().getDefaultHistory().put(history);
        final UserProfileGroup group = UserProfileGroup.getRegistry().getActivated();
        // The activated group already holds its own profile for storage 6, with a name that
        // differs from the history's.
        DataStorageProfile renamed = ProfileFactory.getDefault().createDataStorageProfile(6L);
        renamed.setAttribute(1, DataStorageProfile.DISPLAY_NAME, "Akku");
        group.put(renamed);

        EventQueue.invokeAndWait(new Runnable() {
            @Override
            public void run() {
                SensorAttributeEditor editor = new SensorAttributeEditor();
                editor.setValue(group, 6L);
                editor.commit();
            }
        });
        assertTrue(group.containsProfileFor(6L));
        // Committing without an edit must keep the group's name Akku rather than take Pack from
        // the history.
        assertEquals("Akku", group.get(6L).getAttributeProperties(1).getProperty(DataStorageProfile.DISPLAY_NAME));
    }
}
