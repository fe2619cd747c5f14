/*
 * Asks the shared SourceHandler to install or restart its default real-time source.
 */
package org.welredor.loader;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import org.welredor.api.loader.SourceHandler;

public class NewRecordAction implements ActionListener {
    @Override
    public void actionPerformed(ActionEvent e) {
        SourceHandler.getDefault().setAndStartDefaultProcessor();
    }
}
