/*
 * Turns a measurement number or an AttrVal into display text under a named strategy.
 */
package org.welredor.api.profile;

import org.welredor.api.AttrVal;

public interface DisplayValueStrategy {

    public String getDisplayName();

    public String display(long measurementNumber);
    public String display(AttrVal value);
}
