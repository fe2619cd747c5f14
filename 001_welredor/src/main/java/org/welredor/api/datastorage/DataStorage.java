/*
 * Base class for one time-ordered data store with an ID, a name, attribute descriptions, a default
 * model and any number of extra models keyed by their class. An insert goes through the subclass's
 * default model first, and the record it returns is then fed to every registered extra model, so
 * all models see the same entries in the same order. Opening, closing and the open check are
 * delegated to the shared DataStorageManager, which calls back into dataStorageOpened and
 * dataStorageClosed.
 */
package org.welredor.api.datastorage;

import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.event.ChangeListener;

import org.welredor.api.AttrVal;
import org.welredor.api.FlightInfoObject;

public abstract class DataStorage {

    public final static String PROP_ATTRIBUTE_SET_CHANGED = "attributeSetChanged"; // NOI18N
    /**
     * Finds extra models by their exact runtime class. The map is synchronized because
     * getDataStorageModel reads it without holding the instance lock.
     */
    private final Map<Class, DataStorageModel> modelsByClass = Collections.synchronizedMap(new HashMap<Class, DataStorageModel>(10));
    /**
     * Holds the same models in the order they were added; it is walked on every insert and emptied
     * on close.
     */
    private final ArrayList<DataStorageModel> dataStorageModelsCache = new ArrayList<DataStorageModel>(10);

    public static interface AttributeDescriptor {
        public long getDataStorageID();

        public int getAttributeID();

        public String getAttributeDataType();

        public String getAttributeName();

        public String getAttributeDisplayName();

        public String getAttributeUnits();

        public String getAttributeDisplayUnits();

        public boolean isEmpty();

        public double getMaxVal();

        public double getMinVal();
    }

    public abstract long getID();

    public abstract String getName();

    public abstract String getDisplayName();

    public abstract Integer find(long timestamp);

    public abstract DataStorageModel getDefaultDataStorageModel();

    /**
     * Returns null when no model of exactly that class was added, so a subclass instance
     * registered under its own class is not found through its parent's class.
     */
    public final <T extends DataStorageModel> T getDataStorageModel(Class<T> clazz) {
        return (T) modelsByClass.get(clazz);
    }

    /**
     * Runs under the instance lock so addDataStorageModel cannot interleave with an insert and
     * leave a new model missing an entry.
     */
    protected final synchronized void insert(long timestamp, Map<Integer, AttrVal> dataMap) {
        FlightInfoObject entry = insertToDefaultModel(timestamp, dataMap);

        // A null from the default model means nothing was stored, and the extra models then
        // receive nothing either.
        if (entry != null) {
            for (DataStorageModel dataStorageModel : dataStorageModelsCache) {
                dataStorageModel.insert(entry);
            }
        }
    }

    protected abstract FlightInfoObject insertToDefaultModel(long timestamp, Map<Integer, AttrVal> dataMap);

    protected abstract void setName(String name);

    protected abstract void setAttributeDescription(int attributeID,
                                                    String description,
                                                    String units);

    /**
     * Rejects a second model of the same class with IllegalArgumentException before touching any
     * state.
     */
    public final synchronized <T extends DataStorageModel> void addDataStorageModel(T model) {
        Class clazz = model.getClass();
        if (modelsByClass.containsKey(clazz)) {
            throw new IllegalArgumentException("Attribute set for '" + clazz.toString() + "' already exists!"); //NOI18N
        }
        // Replays the existing entries into the new model in list order before it joins the cache,
        // so it starts in step with the default model.
        List<FlightInfoObject> entryList = getDefaultDataStorageModel().getEntryList();
        final int length = entryList.size();
        for (int i = 0; i < length; i++) {
            model.insert(entryList.get(i));
        }
        dataStorageModelsCache.add(model);
        modelsByClass.put(clazz, model);
        // The model is told it is open only after registration, so it can already be found through
        // getDataStorageModel at that point.
        model.modelOpened(this);
    }

    public final static Registry getRegistry() {
        return DataStorageManager.getDefault().getRegistry();
    }

    public final boolean isOpened() {
        return DataStorageManager.getDefault().dataStorageIsOpened(this);
    }

    public final void open() {
        DataStorageManager.getDefault().dataStorageOpen(this);
    }

    public final void close() {
        DataStorageManager.getDefault().dataStorageClose(this);
    }

    protected void dataStorageOpened() {
    }

    /**
     * Tells each extra model it is closed and removes it through the iterator, which leaves the
     * cache empty. modelsByClass keeps its entries, so adding another model of a class added
     * earlier still throws.
     */
    protected void dataStorageClosed() {
        for (Iterator<DataStorageModel> it = dataStorageModelsCache.iterator(); it.hasNext();) {
            it.next().modelClosed(this);
            it.remove();
        }
    }

    /**
     * Read side of the set of open storages and of the active storage and model, reached through
     * DataStorageManager.
     */
    public static interface Registry {

        public final static String PROP_OPENED = "opened";
        public final static String PROP_ACTIVATED = "activated";
        public final static String PROP_CURRENT_NODES = "currentNodes";
        public final static String PROP_ACTIVATED_NODES = "activatedNodes"; // NOI18N
        public final static String PROP_DS_OPENED = "tcOpened"; // NOI18N
        public final static String PROP_DS_CLOSED = "tcClosed"; // NOI18N

        public Set<DataStorage> getOpened();

        public DataStorage getActivated();

        public DataStorageModel getActivatedDataStorageModel();

        public void addPropertyChangeListener(PropertyChangeListener l);

        public void removePropertyChangeListener(PropertyChangeListener l);
    }

    public abstract void addAttributeChangeListener(ChangeListener l);

    public abstract void removeAttributeChangeListener(ChangeListener l);
}
