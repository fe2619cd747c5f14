/*
 * Tooltip helpers: configure sets application-wide tooltip colours, border and dismiss delay,
 * showToolTip makes the shared manager handle a target as if hovered, and ToolTipUntilClickItAway
 * shows a tooltip popup that stays until it is clicked or the mouse leaves it.
 */
package org.welredor.util;

import java.awt.Color;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JToolTip;
import javax.swing.Popup;
import javax.swing.PopupFactory;
import javax.swing.ToolTipManager;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.plaf.ColorUIResource;

public class ToolTipUtil {

    public static void configure() {
        UIManager.put("ToolTip.background", new ColorUIResource(255, 247, 200));
        Border border = BorderFactory.createLineBorder(new Color(76, 79, 83));
        UIManager.put("ToolTip.border", border);
        // Shown tooltips stay up for 15000 ms, fifteen seconds.
        ToolTipManager.sharedInstance().setDismissDelay(15000);
    }

    public static void showToolTip(JComponent targetComponent) {
        // A synthetic mouse move at (0,0) on the target makes the shared manager treat the pointer
        // as over that component.
        ToolTipManager.sharedInstance().mouseMoved(new MouseEvent(targetComponent, 0, 0, 0, 0, 0, 0, false));
    }

    public static class ToolTipUntilClickItAway {
        private final JComponent target;

        private JToolTip tooltip;

        public ToolTipUntilClickItAway(JComponent target) {
            this.target = target;
        }

        public void showToolTip(int x, int y) {
            showToolTip(target.getToolTipText(), x, y);
        }

        public void showToolTip(String tip, int x, int y) {
            // While a popup is shown further calls are ignored, even with other text or
            // coordinates; the listener clears tooltip on click or exit so the next call opens a
            // new one.
            if (tooltip == null) {
                tooltip = target.createToolTip();

                PopupFactory popupFactory = PopupFactory.getSharedInstance();
                tooltip.setTipText(tip);
                // x and y are screen coordinates for the popup's top-left corner.
                final Popup tooltipContainer = popupFactory.getPopup(target, tooltip, x, y);
                tooltipContainer.show();

                tooltip.addMouseListener(new MouseAdapter() {
                    @Override
                    public void mouseClicked(MouseEvent e) {
                        tooltipContainer.hide();
                        tooltip = null;
                    }

                    @Override
                    public void mouseExited(MouseEvent e) {
                        tooltipContainer.hide();
                        tooltip = null;
                    }
                });
            }
        }
    }
}
