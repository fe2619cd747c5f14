package org.welredor.graph;

import java.awt.Graphics2D;
import java.awt.Rectangle;

/**
 * Objekty predstavuji obdelnikovou plochu, kterou lze vykreslit graphics2d
 */
public interface Resizable {

    /**
     * Vykresleni na grafiku
     * @param g2 grafik pro vykresleni
     */
    public void paint(Graphics2D g2);
    /**
     * Zmena velikost
     * @param bounds obdelnikova plocha, kam se extaktně zobrazí <code>paint</code>
     */
    public void resize(Rectangle bounds);
}
