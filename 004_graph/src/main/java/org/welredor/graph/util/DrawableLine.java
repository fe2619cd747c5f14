/*
 * A label whose drawn text is pre, text and post joined in that order.
 */
package org.welredor.graph.util;

public class DrawableLine extends DrawableString {

	public String pre;
	public String post;
	
	public DrawableLine(String pre, String text, String post, int x, int y) {
		super(text, x, y);
		this.pre = pre;
		this.post = post;
	}
	
	@Override
	public String getText() {
		return pre + text + post;
	}
}
