/*
 * One row of a numeric panel: attribute name, value and unit labels laid side by side on a shared
 * baseline, tied to a data storage id and an attribute id. The value label can be copied with ctrl
 * C through LabelTransferHandler and shows a selection-like highlight while focused. The three
 * labels are public so GUINumeric.updateFonts can set their fonts and align the attribute column.
 */
package org.welredor.numeric.ui;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

import javax.swing.Action;
import javax.swing.ActionMap;
import javax.swing.GroupLayout;
import javax.swing.InputMap;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.LayoutStyle;
import javax.swing.TransferHandler;

import org.welredor.numeric.NMouseProcessor;
import org.welredor.numeric.utils.LabelTransferHandler;

public final class GUIPanelItem extends JPanel{

    /**
     * Both ids are fixed at construction and written out by GUIPanelFactory.serializeToString.
     */
    private final long dataStorageID;
    private final int attrID;
    /**
     * Never added to the layout; it only supplies the look-and-feel selection and text colors used
     * for the value label.
     */
    private JTextField valueUI = new JTextField();
    public JLabel attributeName;
    public JLabel unit;
    public JLabel value;

    /** Creates new form GUIPanelItem */
    public GUIPanelItem(long dataStorageID, int attributeID) {
        this.dataStorageID = dataStorageID;
        this.attrID = attributeID;
        initComponents();
        addMouseListener(NMouseProcessor.getDefault());
        value.addMouseListener(NMouseProcessor.getDefault());
        setMappings(value);
    }
    
    /**
     * The action map entry is keyed by the copy action's own name, which is what the ctrl C
     * binding looks up; getInputMap() returns the map used while the label has focus.
     */
    private void setMappings(JLabel label){
        label.setTransferHandler(new LabelTransferHandler());
        
        ActionMap map = label.getActionMap();
        map.put(TransferHandler.getCopyAction().getValue(Action.NAME), TransferHandler.getCopyAction());

        InputMap imap = label.getInputMap();
        imap.put(KeyStroke.getKeyStroke("ctrl C"), TransferHandler.getCopyAction().getValue(Action.NAME));//NOI18N
    }
    
    public long getDataStorageID(){
        return dataStorageID;
    }
    
    public int getAttributeID(){
        return attrID;
    }

    /** This method is called from within the constructor to
     * initialize the form.
     */
    private void initComponents() {
        attributeName = new JLabel();
        value = new JLabel();
        unit = new JLabel();

        setOpaque(false);

        attributeName.setText("<attr_x>");

        // This background only shows while the label is opaque, which valueFocusGained switches
        // on.
        value.setBackground(valueUI.getSelectionColor());
        value.setText("value");
        value.addFocusListener(new FocusAdapter() {
            public void focusGained(FocusEvent evt) {
                valueFocusGained(evt);
            }
            public void focusLost(FocusEvent evt) {
                valueFocusLost(evt);
            }
        });

        unit.setText("unit");

        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addComponent(attributeName)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(value)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(unit))
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                .addComponent(attributeName)
                .addComponent(value)
                .addComponent(unit))
        );
    }

    /**
     * Selected-text color on an opaque selection background makes the value look selected while it
     * has focus; valueFocusLost undoes both.
     */
    private void valueFocusGained(FocusEvent evt) {
        value.setForeground(valueUI.getSelectedTextColor());
        value.setOpaque(true);
    }

    private void valueFocusLost(FocusEvent evt) {
        value.setForeground(valueUI.getForeground());
        value.setOpaque(false);
    }

}
