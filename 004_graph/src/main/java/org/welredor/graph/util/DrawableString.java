package org.welredor.graph.util;

/**
 * A text to draw with its baseline starting at x, y.
 */
public class DrawableString {

    public String text;
    private final int x;
    private final int y;

    public DrawableString(String text, int x, int y) {
        this.text = text;
        this.x = x;
        this.y = y;
    }

    public String getText() {
        return text;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }
}
