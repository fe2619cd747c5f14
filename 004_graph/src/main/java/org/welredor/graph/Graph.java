/*
 * Abstract graph panel that manages storage-attribute items through abstract add, remove and
 * lookup methods, and delivers property changes to its own listener set on the event dispatch
 * thread. A shared static color palette backs two ways of picking colors: getNext prefers a color
 * no current item uses, while getColor maps an attribute ID onto the palette directly.
 */
package org.welredor.graph;

import java.awt.Color;
import java.awt.Stroke;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

import javax.swing.SwingUtilities;

public abstract class Graph extends GraphComponent {

    public abstract void putProperty(Object key, Object value);

    public abstract Object getProperty(Object key);

    public abstract void addDataStorageAttribute(long datastorageID, int attrID);

    public abstract void addDataStorageAttribute(long datastorageID, int attrID, Stroke stroke, Color color);

    public abstract void removeDataStorageAttribute(long datastorageID, int attrID);

    public abstract GraphItem getGraphItem(long datastorageID, int attrID);
    /**
     * Listeners added through the two overrides below live only here and receive events fired
     * through doFirePropertyChange, not those JPanel fires through its own listener storage.
     */
    private final PropertyChangeSupport support = new PropertyChangeSupport(this);

    @Override
    public void addPropertyChangeListener(PropertyChangeListener l) {
        support.addPropertyChangeListener(l);
    }

    @Override
    public void removePropertyChangeListener(PropertyChangeListener l) {
        support.removePropertyChangeListener(l);
    }

    /**
     * Fires the property change on the event dispatch thread.
     */
    void doFirePropertyChange(final String propName, final Object oldValue, final Object newValue) {
        // Off the event thread the event is queued with invokeLater, so listeners see it after the
        // caller returns.
        if (SwingUtilities.isEventDispatchThread()) {
            support.firePropertyChange(propName, oldValue, newValue);
        } else {
            SwingUtilities.invokeLater(new Runnable() {
                @Override
                public void run() {
                    support.firePropertyChange(propName, oldValue, newValue);
                }
            });
        }
    }

    private static Color[] colors = initColors();
    private int index = 0;

    /**
     * Returns the first palette color not used by any graph item, or cycles through the palette
     * when all are taken.
     */
    public Color getNext() {

        for (int i = 0; i < colors.length; i++) {
            boolean used = false;
            for (GraphItem item : getGraphItems()) {
                // Each item is cast to OldLineGraphItem, so every item in getGraphItems must be
                // one for this scan to succeed.
                if (colors[i].equals(((OldLineGraphItem) item).getColor())) {
                    used = true;
                    break;
                }
            }
            if (!used) {
                return colors[i];
            }
        }
        // Reached only when every palette color is in use; index then advances once per call and
        // wraps to zero at the palette end.
        if (index >= colors.length) {
            index = 0;
        }
        return colors[index++];
    }

    public Color getColor(int attrID) {
        // Attribute ID 1 gets the first color; with the eight-entry palette, ID 10 gives i = 9 and
        // wraps to 1, while ID 0 or below clamps to 0.
        int i = attrID - 1;
        if (i >= colors.length) {
            i = i % colors.length;
        } else if (i < 0) {
            i = 0;
        }
        return colors[i];
    }

    private static Color[] initColors() {
        int[] rawValues = initRawValues();
        final int numColors = rawValues.length / 3;
        final Color[] initColors = new Color[numColors];
        for (int i = 0; i < numColors; ++i) {
            // Consecutive triples from the raw table become the red, green and blue components of
            // one Color.
            initColors[i] = new Color(rawValues[(i * 3) + 0], rawValues[(i * 3) + 1], rawValues[(i * 3) + 2]);
        }
        return initColors;
    }

    private static int[] initRawValues() {
        final int[] rawValues = {
            0xff, 0x00, 0x00,
            0xfb, 0x94, 0x0b,
            0xff, 0xff, 0x00,
            0x00, 0xcc, 0x00,
            0x03, 0xc0, 0xc6,
            0x00, 0x00, 0xff,
            0x76, 0x2c, 0xa7,
            0x00, 0x00, 0x00,
        };
        return rawValues;
    }
}
