/*
 * Contract for one timestamped record whose attribute values are looked up by integer ID.
 */
package org.welredor.api;

import java.io.Serializable;

public interface FlightInfoObject extends Serializable {
	public long getTimestamp();

	public AttrVal getAttrValue(int attrID);

	public double getAttrNumValue(int attrID);

	public int getMaxAttrID();
}
