/*
 * Blends a set of distinct colors into one by repeated half-and-half mixing. composeColor is the
 * weighted two-color blend, which the drawing helpers also use against a background color.
 */
package org.welredor.graph.util;

import java.awt.Color;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/**
 * Mixes a set of colors into a single color.
 */
public class CompositeColor {

	/**
	 * A set, so adding a color already present changes nothing.
	 */
	private Set<Color> colors = new HashSet<Color>();

	public CompositeColor(Color ...initialColors) {
		colors.addAll(Arrays.asList(initialColors));
	}
	
	public CompositeColor(Collection<Color> colors) {
		this.colors.addAll(colors);		
	}
	
	public void add(Color c) {
		colors.add(c);
	}

	public void remove(Color c) {
		colors.remove(c);
	}
		
	/**
	 * Number of distinct colors held.
	 */
	public int getZBufferPosition() {
		return colors.size();
	}
	
	public Color getColor() {
		// Hash set order decides the mix, and each later color gets half the weight: colors A, B,
		// C in that order give A/4 + B/4 + C/2. An empty set yields black.
		Iterator<Color> itr = colors.iterator();
		Color color = new Color(0, 0, 0);
		
		if (itr.hasNext()) {		
			color = itr.next();
			
			while (itr.hasNext()) {
				color = composeColor(color, itr.next(), 50);
			}
		}

		return color;
	}
	
    /**
     * range is the percentage of color laid over backgroundColor: black with (200,100,50) at 50
     * gives (100,50,25). Channels above 255 are capped.
     */
    public static Color composeColor(Color backgroundColor, Color color, double range) {
    	double scaleFactor = range / 100;
    	int r = (int)Math.round((1.0 - scaleFactor) * backgroundColor.getRed() + scaleFactor * color.getRed());
    	int g = (int)Math.round((1.0 - scaleFactor) * backgroundColor.getGreen() + scaleFactor * color.getGreen());
    	int b = (int)Math.round((1.0 - scaleFactor) * backgroundColor.getBlue() + scaleFactor * color.getBlue());

    	return new Color (
    			r < 255 ? r : 255,
    			g < 255 ? g : 255,
    			b < 255 ? b : 255);
    }
}
