/*
 * Swing panel base for a trail background that must react to new trail bounds, scale and autofit
 * state.
 */
package org.welredor.map.newui;

import java.awt.Rectangle;

import javax.swing.JPanel;

public abstract class TrailBackground extends JPanel implements TrailComponent {

  public abstract void boundsOrScaleChanged(Rectangle bounds, double newScale,
                                            boolean autofitOn);
}
