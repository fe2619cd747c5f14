/*
 * Callbacks JHierarchyRegisteringSupport invokes when its component starts or stops showing.
 */
package org.welredor.api.view;

public interface JHierarchyRegistredListener {

    void registerListener();

    void unregisterListener();

}
