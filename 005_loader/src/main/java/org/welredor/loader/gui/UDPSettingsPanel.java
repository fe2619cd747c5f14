/*
 * Options panel for the UDP listening port. The user chooses automatic port finding or a fixed
 * port typed into a text field, and the field is enabled only in fixed mode. load copies the
 * UDPProcessorManager settings into the controls. valid checks the typed port and shows any
 * message in a red error label. store writes the mode and port back. Each edit of the port text
 * notifies the controller.
 */
package org.welredor.loader.gui;

import javax.swing.GroupLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSeparator;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import org.welredor.loader.PortValidationEvent;
import org.welredor.loader.PortValidator;
import org.welredor.loader.PortValidatorEventHandler;
import org.welredor.loader.msgs.UDPProcessorManager;
import org.openide.awt.Mnemonics;
import org.openide.util.NbBundle;

final class UDPSettingsPanel extends JPanel {

    /**
     * Receives a changed() call on every edit of the port field.
     */
    private final UDPSettingsOptionsPanelController controller;
    private final ValidationHandler handler;

    UDPSettingsPanel(UDPSettingsOptionsPanelController controller) {
        this.controller = controller;
        initComponents();
        portTextField.setEnabled(fixRbtn.isSelected());
        //initialize listeners
        handler = new ValidationHandler(errorLabel);
        registerChangeListener();
    }

    private void registerChangeListener() {
        // All three document events forward to the controller, so typing, deleting and attribute
        // changes count as edits.
        portTextField.getDocument().addDocumentListener(new DocumentListener() {

            public void insertUpdate(DocumentEvent e) {
                changeOccurred();
            }

            public void removeUpdate(DocumentEvent e) {
                changeOccurred();
            }

            public void changedUpdate(DocumentEvent e) {
                changeOccurred();
            }

            public void changeOccurred() {
                controller.changed();
            }
        });
    }
    // Variables declaration - do not modify//GEN-BEGIN:variables
    private JRadioButton autoRbtn;
    private JLabel errorLabel;
    private JRadioButton fixRbtn;
    private JLabel jLabel2;
    private JSeparator jSeparator1;
    private JTextField portTextField;
    private javax.swing.ButtonGroup udpPortGroup;
    // End of variables declaration//GEN-END:variables

    private void initComponents() {
        // Component initialization - DO NOT MODIFY  //GEN-BEGIN:initComponents
        udpPortGroup = new javax.swing.ButtonGroup();
        portTextField = new JTextField();
        jLabel2 = new JLabel();
        autoRbtn = new JRadioButton();
        fixRbtn = new JRadioButton();
        jSeparator1 = new JSeparator();
        errorLabel = new JLabel();

        //port
        portTextField.setColumns(8);

        Mnemonics.setLocalizedText(jLabel2, NbBundle.getMessage(UDPSettingsPanel.class, "UDPSettingsPanel.jLabel2.text")); // NOI18N

        udpPortGroup.add(autoRbtn);
        autoRbtn.setSelected(true);
        Mnemonics.setLocalizedText(autoRbtn, NbBundle.getMessage(UDPSettingsPanel.class, "UDPSettingsPanel.autoRbtn.text")); // NOI18N
        autoRbtn.addItemListener(new java.awt.event.ItemListener() {

            public void itemStateChanged(java.awt.event.ItemEvent evt) {
                autoRbtnItemStateChanged(evt);
            }
        });

        udpPortGroup.add(fixRbtn);
        Mnemonics.setLocalizedText(fixRbtn, NbBundle.getMessage(UDPSettingsPanel.class, "UDPSettingsPanel.fixRbtn.text")); // NOI18N
        fixRbtn.addItemListener(new java.awt.event.ItemListener() {

            public void itemStateChanged(java.awt.event.ItemEvent evt) {
                fixRbtnItemStateChanged(evt);
            }
        });

        // Red text, because this label shows only validation messages.
        errorLabel.setForeground(new java.awt.Color(204, 0, 0));
        Mnemonics.setLocalizedText(errorLabel, NbBundle.getMessage(UDPSettingsPanel.class, "UDPSettingsPanel.errorLabel.text")); // NOI18N

        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(layout.createSequentialGroup().addContainerGap().addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(layout.createSequentialGroup().addComponent(jLabel2).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(jSeparator1, GroupLayout.DEFAULT_SIZE, 214, Short.MAX_VALUE)).addGroup(layout.createSequentialGroup().addGap(10, 10, 10).addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING).addComponent(autoRbtn).addGroup(layout.createSequentialGroup().addComponent(fixRbtn).addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED).addComponent(portTextField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)).addGroup(layout.createSequentialGroup().addGap(21, 21, 21).addComponent(errorLabel))))).addContainerGap()));
        layout.setVerticalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(layout.createSequentialGroup().addContainerGap().addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING).addComponent(jLabel2).addComponent(jSeparator1, GroupLayout.PREFERRED_SIZE, 10, GroupLayout.PREFERRED_SIZE)).addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED).addComponent(autoRbtn).addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED).addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(fixRbtn).addComponent(portTextField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(errorLabel).addContainerGap(125, Short.MAX_VALUE)));
    }//GEN-END:initComponents

private void fixRbtnItemStateChanged(java.awt.event.ItemEvent evt) {//GEN-FIRST:event_fixRbtnItemStateChanged
    // Both radio buttons run this same rule. Selecting either one fires item events, so the
    // field's enabled state follows the fixed button.
    portTextField.setEnabled(fixRbtn.isSelected());
}//GEN-LAST:event_fixRbtnItemStateChanged

private void autoRbtnItemStateChanged(java.awt.event.ItemEvent evt) {//GEN-FIRST:event_autoRbtnItemStateChanged
    portTextField.setEnabled(fixRbtn.isSelected());
}//GEN-LAST:event_autoRbtnItemStateChanged

    /**
     * A method value matching neither case leaves the radio buttons as they are. The fixed port is
     * shown even in automatic mode.
     */
    void load() {
        UDPProcessorManager m = UDPProcessorManager.getDefault();
        switch (m.getPortFindingMethod()) {
            case UDPProcessorManager.METHOD_AUTO:
                autoRbtn.setSelected(true);
                break;
                        case UDPProcessorManager.METHOD_FIX:
                fixRbtn.setSelected(true);
                break;
        }
        portTextField.setText(String.valueOf(m.getFixPort()));
    }

    void store() {
        // parseInt throws on non-numeric text, so valid() should pass before this runs. The typed
        // port is stored even when automatic mode is chosen.
        UDPProcessorManager.getDefault().setListeningPort(fixRbtn.isSelected() ? UDPProcessorManager.METHOD_FIX : UDPProcessorManager.METHOD_AUTO, Integer.parseInt(portTextField.getText()));
    }

    boolean valid() {
        // The old message is cleared first. The validator reports through the handler, which
        // writes any new message into the label.
        handler.clear();
        PortValidator validator = new PortValidator(handler);
        return validator.isValid(portTextField.getText());
    }

    private static final class ValidationHandler implements PortValidatorEventHandler {

        private JLabel label;

        public ValidationHandler(JLabel label) {
            this.label = label;
            clear();
        }

        public void clear() {
            label.setText("");
        }

        /**
         * Each event replaces the label text, so only the last message reported stays visible.
         */
        public void handleEvent(PortValidationEvent evt) {
            label.setText(evt.getMessage());
        }
    }
}
