/*
 * Swing document model for a numeric field: each insert or removal is tried on a copy of the text
 * and refused silently unless the copy parses as a double within min and max. The limit caps the
 * text length as traced below.
 */
package org.welredor.util;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

public class DoubleLimitedField extends PlainDocument {
    private int limit;
    private double min;
    private double max;
    private boolean hasDot= false;

    public DoubleLimitedField(int limit, double min, double max) {
        this.limit = limit;
        this.min = min;
        this.max = max;
    }

    @Override
    public void insertString(int offset, String text, AttributeSet attr) throws BadLocationException {
        if (text == null) {
            return;
        }
        int lim= limit;

        // Only a lone "." at offset 0 before any dot was typed skips the parse and range check,
        // and is bound only by limit.
        if (!text.equals(".") || hasDot || offset!=0)
        {
            StringBuilder s = new StringBuilder(getText(0, getLength()));
            s.insert(offset, text);
            double content;
            try {
                content = Double.parseDouble(s.toString());
            } catch (NumberFormatException ex) {
                return;
            }
            if (content > max || content < min) {
                return;
            }
            // indexOf gives -1 without a dot, leaving lim unchanged; with limit 2 and text "12.3"
            // the dot at index 2 raises lim to 5, so at most two characters may follow the dot.
            lim+= s.indexOf(".")+1;
        }
        if(text.contains(".")) hasDot= true;
        if ((getLength() + text.length()) <= lim) {
            super.insertString(offset, text, attr);
        }
    }

    @Override
    public void remove(int offs, int len) throws BadLocationException {
        // Removals that reach the end of the text skip the range check, so the field can be
        // cleared or trimmed from the right; removing "1" from "150" with min 100 is refused.
        if( (offs + len) < getLength()) {
            StringBuilder s = new StringBuilder(getText(0, getLength()));
            s.delete(offs,offs+len);
            double content;
            try {
                content = Double.parseDouble(s.toString());
            } catch (NumberFormatException ex) {
                return;
            }
            if (content > max || content < min) {
                return;
            }
        }
        super.remove(offs, len);
    }
}
