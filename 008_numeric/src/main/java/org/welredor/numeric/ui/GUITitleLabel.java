package org.welredor.numeric.ui;

import javax.swing.JLabel;

/**
 * The title text of a sensor panel. It is see-through over the title bar's gradient and adds no
 * listeners of its own, so dragging and the popup go through the title bar.
 */
final class GUITitleLabel extends JLabel {

    GUITitleLabel() {
        setOpaque(false);
    }
}
