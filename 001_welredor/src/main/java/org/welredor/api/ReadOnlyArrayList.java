/*
 * Declares list-style read access (membership, indexed get, size, iteration and array copies) with
 * no methods that change contents.
 */
package org.welredor.api;

import java.util.Iterator;

/**
 * Read-only subset of the java.util.List interface.
 */
public interface ReadOnlyArrayList<E> {
    boolean contains(Object o);

    E get(int index);

    boolean isEmpty();

    Iterator<E> iterator();

    int size();

    Object[] toArray();

    <T> T[] toArray(T[] a);
}
