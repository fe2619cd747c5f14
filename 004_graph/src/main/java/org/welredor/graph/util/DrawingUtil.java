package org.welredor.graph.util;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Composite;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Shape;
import java.awt.Stroke;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * Utility Klasse um Informationen auf einem Graphen-Objekt zu zeichnen.
 *
 */
public class DrawingUtil {

	/**
	 * Diese Methode zeichnet ein {@link Shape} Objekt.
	 * Wobei vor dem eigentlichen zeichnen Farbe und Stroke temporär gesichert werden.
	 *  
	 * @param g2
	 * @param s
	 * @param stroke
	 * @param color
	 * @param percentage
	 */    
	public static void drawShape(Graphics2D g2, Shape s, Stroke stroke, Color color, double percentage) {
		// percentage blends color toward the background: 100 is the color itself, and 0 is the
		// background.
		drawShape(g2, s, stroke, CompositeColor.composeColor(g2.getBackground(), color, percentage));
	}	

	/**
	 * Diese Methode zeichnet ein {@link Shape} Objekt.
	 * Wobei vor dem eigentlichen zeichnen Farbe und Stroke temporär gesichert werden.
	 *  
	 * @param g2
	 * @param s
	 * @param stroke
	 * @param color
	 */
	public static void drawShape(Graphics2D g2, Shape s, Stroke stroke, Color color) {
		// A null shape draws nothing and leaves the graphics state untouched.
		if (s == null) {
			return;
		}
		
		// Saved and restored so the caller's color and stroke are unchanged afterwards.
		final Color originalColor = g2.getColor();
		final Stroke originalStroke = g2.getStroke();

		g2.setColor(color);
		g2.setStroke(stroke);

		g2.draw(s);

		g2.setColor(originalColor);
		g2.setStroke(originalStroke);
	} 
	
	/**
	 * Diese Methode füllt ein {@link Shape} Objekt aus.
	 * Wobei vor dem eigentlichen Ausfüllen die originial Farbe und das Composite (Transparenz) 
	 * temporär gesichert werden.
	 *  
	 * @param g2
	 * @param s
	 * @param color
	 * @param percentage
	 */	
	public static void fillShape(Graphics2D g2, Shape s, Color color, float percentage) {		
		if (s == null) {
			return;
		}
		
		final Paint originalPaint = g2.getPaint();
		final Composite originalComposite = g2.getComposite();
		
		// Percent 0..100 maps to alpha 0..1, e.g. 80 gives 0.8. AlphaComposite rejects values
		// outside that range.
		AlphaComposite ac = AlphaComposite.getInstance(AlphaComposite.SRC_OVER, percentage / 100);

		g2.setComposite(ac); // transparent
		g2.setPaint(color);
		g2.fill(s);

		g2.setComposite(originalComposite); // restore
		g2.setPaint(originalPaint);
	}

	/**
	 * Diese Methode zeichnet viele {@link Shape} Objekte.
	 *  
	 * @param g2
	 * @param list
	 * @param stroke
	 * @param color
	 * @param percentage
	 */
	public static void drawShapes(Graphics2D g2, ArrayList<? extends Shape> list, Stroke stroke, Color color, double percentage) {
		drawShapes(g2, list, stroke, CompositeColor.composeColor(g2.getBackground(), color, percentage));
	} 

	/**
	 * Diese Methode zeichnet viele {@link Shape} Objekte.
	 *  
	 * @param g2
	 * @param list
	 * @param stroke
	 * @param color
	 */	
	public static void drawShapes(Graphics2D g2, ArrayList<? extends Shape> list, Stroke stroke, Color color) {
		// list must not be null. Every shape is drawn with the same stroke and color, and the
		// previous values are restored at the end.
		final Color originalColor = g2.getColor();
		final Stroke originalStroke = g2.getStroke();

		g2.setColor(color);
		g2.setStroke(stroke);

		for (Iterator<? extends Shape> itr = list.iterator(); itr.hasNext();) {
			g2.draw(itr.next());
		}		

		g2.setColor(originalColor);
		g2.setStroke(originalStroke);
	} 


    /**
     * Diese Methode zeichnet einen String an der 'richtigen' Position.
     * Wobei vor dem eigentlichen zeichnen der Font temporär gesichert wird.
     *  
     * @param g2
     * @param text
     * @param font
     * @param x
     * @param y
     */
	public static void drawString(Graphics2D g2, String text, Font font, int x, int y) {
		// A null text or font draws nothing.
		if ((text == null) || (font == null)) {
			return;
		}

		final Font previousFont = g2.getFont();

		g2.setFont(font);
		g2.drawString(text, x, y);
		g2.setFont(previousFont);
	}

	/**
	 * Diese Methode zeichnet viele Strings an der 'richtigen' Position.
	 * Wobei vor dem eigentlichen zeichnen der Font temporär gesichert wird.
	 *  
	 * @param g2
	 * @param list
	 * @param font
	 */
	public static void drawStrings(Graphics2D g2, ArrayList<DrawableString> list, Font font) {
		// Each x, y is the left end of the text baseline. list must not be null, and the previous
		// font is restored after all strings are drawn.
		final Font previousFont = g2.getFont();

		g2.setFont(font);
		
		for (Iterator<DrawableString> itr = list.iterator(); itr.hasNext();) {						
			DrawableString s = itr.next();
			
			g2.drawString(s.getText(), s.getX(), s.getY());
		}
		
		g2.setFont(previousFont);
	}
}
