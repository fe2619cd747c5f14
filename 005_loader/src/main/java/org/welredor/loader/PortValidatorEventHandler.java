package org.welredor.loader;

/**
 * Interface for port validator event.
 */
public interface PortValidatorEventHandler {
    /**
     * @param evt is triggered, when UDP-source port validation fails.
     * Event holds parrent object and message ov validation failure.
     */
    public void handleEvent(PortValidationEvent evt);
}
