/*
 * Lifecycle contract for a processor: start, stop and finish, plus queries of its state.
 */
package org.welredor.api.loader;

public interface SourceProcessor {
    void start();
    void stop();
    void finish();
    boolean isProcessing();
    boolean canProcessing();
}
