package org.welredor.util;

/**
 * An entry in a GUI list with an associated key.
 */
public class GuiEntry<K,V> {

    /**
     * The key for this entry.
     */
    public final K key;

    /**
     * The display value for this entry.
     */
    public final V value;

    public GuiEntry(K key, V value) {
        this.key = key;
        this.value = value;
    }

    /**
     * Returns a string representation of this entry.
     */
    @Override
    public String toString() {
        // Lists show the value, not the key; a null value throws NullPointerException here.
        return this.value.toString();
    }

    /**
     * These subclasses fix the type arguments so entries can be created and named without
     * generics.
     */
    public static class Strings extends GuiEntry<String,String> {
        /**
         * Constructor.
         *
         * @param key the key
         * @param value the value
         */
        public Strings(String key, String value) {
            super(key, value);
        }
    }

    public static class LongString extends GuiEntry<Long, String> {
        public LongString(Long key, String value) {
            super(key, value);
        }

    }

    public static class IntegerString extends GuiEntry<Integer, String> {
        /**
         * Constructor.
         *
         * @param key the key
         * @param value the value
         */
        public IntegerString(Integer key, String value) {
            super(key, value);
        }
    }
}
