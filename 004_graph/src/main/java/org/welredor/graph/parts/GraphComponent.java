/*
 * Contract for graph parts that are resized, react to property changes, receive the current time,
 * value range and timestamp bounds through update, and detach in removeNotify.
 */
package org.welredor.graph.parts;

import java.beans.PropertyChangeListener;

import org.welredor.graph.Range;
import org.welredor.graph.Resizable;

public interface GraphComponent extends PropertyChangeListener, Resizable
{
	public void update(long lastGraphTime, Range valueRange, long minTimestamp, long maxTimestamp);

	public void removeNotify();
}
