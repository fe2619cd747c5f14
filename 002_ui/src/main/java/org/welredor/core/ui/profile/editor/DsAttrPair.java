/*
 * Identifies one attribute of one data storage by value, so two pairs built from the same IDs are
 * interchangeable in lists, maps and combo boxes.
 */
package org.welredor.core.ui.profile.editor;

/**
 * A data storage ID and one of its attribute IDs; equal when both IDs are.
 */
public final class DsAttrPair {

    private final long dataStorageID;
    private final int attrID;

    public DsAttrPair(long dataStorageID, int attrID) {
        this.dataStorageID = dataStorageID;
        this.attrID = attrID;
    }

    public long getDataStorageID() {
        return dataStorageID;
    }

    public int getAttrID() {
        return attrID;
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof DsAttrPair)) {
            return false;
        }
        DsAttrPair other = (DsAttrPair) obj;
        return dataStorageID == other.dataStorageID && attrID == other.attrID;
    }

    @Override
    public int hashCode() {
        // Folds the long ID's high and low halves together as Long.hashCode does, then adds the
        // attribute ID: pair (5, 8) gives 5 * 31 + 8 = 163. Equal pairs give equal codes.
        return (int) (dataStorageID ^ (dataStorageID >>> 32)) * 31 + attrID;
    }
}
