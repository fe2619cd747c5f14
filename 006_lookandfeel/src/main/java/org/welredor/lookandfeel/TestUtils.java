/*
 * Prints every key in the current UIManager defaults to standard output, one key=value line each,
 * under a header line.
 */
package org.welredor.lookandfeel;

import java.util.Enumeration;
import java.util.Hashtable;

import javax.swing.UIManager;

public class TestUtils {

    
    public static void printDefaultSwingSettings()
    {
        Hashtable defaultProps = UIManager.getDefaults();
        Enumeration enumeration = defaultProps.keys();
        System.out.println("--------------keys-------------");
        while (enumeration.hasMoreElements()) {
            Object key = enumeration.nextElement();
            // Each value is fetched through UIManager.get for the key.
            System.out.println("" + key + "=" + UIManager.get(key));
        }
    }

}
