package org.welredor.core.ui;

import org.openide.util.NbBundle;

/**
 * Simple utility class with util method for bundle manipulation
 *
 */
public class BundleUtil {

    /**
     * Returns real version of application or the development version text.
     * It depends on the value of the system property welredor.develVersion.
     * If welredor.develVersion == true, this method returns
     * the development version text obtained from bundle,
     * else return version of application obtained from bundle.
     *
     * @return the version of application
     */
    public static String getVersionDescription() {
        // Only the text "true" in any letter case selects the development key; an unset property
        // defaults to "false", and any other value selects the release key.
        return NbBundle.getMessage(BundleUtil.class, Boolean.parseBoolean(System.getProperty("welredor.develVersion", "false")) ? "ProductInformationPanel.jLabel4.text_devel" : "ProductInformationPanel.jLabel4.text"); //NOI18N
    }
}
