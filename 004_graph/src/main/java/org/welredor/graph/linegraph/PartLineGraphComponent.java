package org.welredor.graph.linegraph;

import java.awt.Graphics2D;

/**
 * Výchozí interface, pro jednotlivé elementy grafu
 *
 */
public interface PartLineGraphComponent {

    /**
     * Rebuilds from the context, which may be null, and returns whether paint output may have
     * changed.
     */
    public boolean needRepaint(LineContext c);
    public void paint(Graphics2D g2);
}
