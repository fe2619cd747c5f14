/*
 * Contract for components that load and save their state through a JMLConfig.
 */
package org.welredor.api.jml;

public interface JMLHandler {
    void load(JMLConfig config);
    void save(JMLConfig config);
}
