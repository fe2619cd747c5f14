/*
 * Singleton entry point that places indicators in the docked container or in new floating windows,
 * and saves and restores a container's indicators as a list of strings. Each GUINumeric overload
 * first serializes the indicator through GUIPanelFactory and then delegates to the String
 * overload, so what gets placed is the component that deserializeFromString rebuilds from that
 * string. setCfgList and getCfgList are the two halves of the same round trip over one container.
 */
package org.welredor.numeric;

import java.awt.Point;
import java.util.ArrayList;
import java.util.List;

import org.welredor.numeric.ui.GUINumeric;
import org.welredor.numeric.ui.GUIPanelFactory;

/**
 * Базовые управляющие объекты.
 */
public final class Initializer {

    private static Initializer instance;

    private Initializer() {
        super();
    }

    /**
     * Базовый экземпляр.
     */
    public static synchronized Initializer getDefault() {
        // Lazy creation inside a synchronized method, so concurrent first calls still yield a
        // single instance.
        if (instance == null) {
            instance = new Initializer();

        }
        return instance;
    }

    public void createDocked(GUINumeric numeric) {
        // Round trip through the string form; the indicator added is whatever
        // deserializeFromString returns for that string.
        createDocked(GUIPanelFactory.getDefault().serializeToString(numeric));
    }

    public void createFloating(GUINumeric numeric, Point position) {
        createFloating(GUIPanelFactory.getDefault().serializeToString(numeric), position);
    }

    public void createDocked(String strConfig) {
        // Passes null constraints, since the docked container's layout places indicators by order
        // alone.
        NDockedContainer.getDefault().addNumeric(
                GUIPanelFactory.getDefault().deserializeFromString(strConfig), null);
    }

    public void createFloating(String strConfig, Point position) {
        NFloatingManager.getDefault().addNumeric(
                GUIPanelFactory.getDefault().deserializeFromString(strConfig), position);
    }

    public void setCfgList(NContainer container, List<String> config) {
        // Clears the container first, so the list replaces its contents instead of appending to
        // them.
        container.removeAllNumeric();
        GUIPanelFactory f = GUIPanelFactory.getDefault();
        for (String str : config) {
            GUINumeric c = f.deserializeFromString(str);
            // Entries that fail to deserialize come back null and are skipped; with three strings
            // where the second fails, two indicators are added.
            if (c == null) {
                continue;
            }
            container.addNumeric(c, null);
        }
    }

    public List<String> getCfgList(NContainer container) {
        GUIPanelFactory f = GUIPanelFactory.getDefault();
        ArrayList<String> ret = new ArrayList<String>();
        for (GUINumeric c : container.getNumericList()) {
            String str = f.serializeToString(c);
            // Indicators that serialize to null are left out, so the returned list can be shorter
            // than the container's indicator list.
            if (str == null) {
                continue;
            }
            ret.add(str);
        }
        return ret;
    }

}
