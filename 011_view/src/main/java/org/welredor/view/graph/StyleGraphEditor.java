/*
 * Lets the user choose between the graph and gauge display styles, each shown as a radio button
 * with a preview image beneath it. setValue and getValue turn StyleGraphTopComponent's style
 * constants into a button selection and back. Both buttons share one ButtonGroup, so only one can
 * be selected at a time. The graph button is selected when the panel is built, so getValue returns
 * a style even before setValue is called.
 */
package org.welredor.view.graph;

import java.awt.Color;
import java.awt.Font;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.GroupLayout;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSeparator;
import javax.swing.LayoutStyle;

import org.openide.util.NbBundle;

public class StyleGraphEditor extends JPanel{


    public StyleGraphEditor() {
        initComponents();
    }

    public void setValue(String val){
        // The constant is compared first, so null or any unknown string also selects the graph
        // button.
        if(StyleGraphTopComponent.STYLE_GAUGE.equals(val)){
            styleGaugeButton.setSelected(true);
        }else{
            styleGraphButton.setSelected(true);
        }
    }

    public String getValue(){
        // Only the gauge button is read; if it is not selected the answer is the graph style, so
        // setValue("x") followed by getValue gives STYLE_GRAPH.
        if(styleGaugeButton.isSelected()){
            return StyleGraphTopComponent.STYLE_GAUGE;
        }else{
            return StyleGraphTopComponent.STYLE_GRAPH;
        }
    }

    private void initComponents() {

        // Components are created before they are grouped, styled and placed by the layout below.
        styleGroup = new ButtonGroup();
        styleGraphButton = new JRadioButton();
        previewGraph = new JLabel();
        styleGaugeButton = new JRadioButton();
        previewGauge = new JLabel();
        jSeparator1 = new JSeparator();
        jSeparator2 = new JSeparator();

        // Joining the group makes selecting one button deselect the other.
        styleGroup.add(styleGraphButton);
        styleGraphButton.setFont(new Font("Tahoma", Font.BOLD, 11));
        // This default makes the graph style the answer until setValue or the user picks the
        // gauge.
        styleGraphButton.setSelected(true);
        styleGraphButton.setText(NbBundle.getMessage(StyleGraphEditor.class, "StyleGraphEditor.styleGraphButton.text")); // NOI18N
        styleGraphButton.setFocusPainted(false);

        // Preview images are loaded from classpath resources each time a panel is built.
        previewGraph.setIcon(new ImageIcon(getClass().getResource("/org/welredor/view/resources/preview_graph.png"))); // NOI18N
        previewGraph.setText(NbBundle.getMessage(StyleGraphEditor.class, "StyleGraphEditor.previewGraph.text")); // NOI18N
        // Only the graph preview gets a black line border.
        previewGraph.setBorder(BorderFactory.createLineBorder(new Color(0, 0, 0)));

        styleGroup.add(styleGaugeButton);
        styleGaugeButton.setFont(new Font("Tahoma", Font.BOLD, 11));
        styleGaugeButton.setText(NbBundle.getMessage(StyleGraphEditor.class, "StyleGraphEditor.styleGaugeButton.text")); // NOI18N
        styleGaugeButton.setFocusPainted(false);

        previewGauge.setIcon(new ImageIcon(getClass().getResource("/org/welredor/view/resources/preview_gauge.png"))); // NOI18N
        previewGauge.setText(NbBundle.getMessage(StyleGraphEditor.class, "StyleGraphEditor.previewGauge.text")); // NOI18N

        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        // Horizontally, each button is followed by a separator that starts near 175 or 173 pixels
        // and stretches without limit to fill the row, and both previews are indented by a fixed
        // 46 pixels.
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(layout.createSequentialGroup()
                        .addContainerGap()
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addGroup(layout.createSequentialGroup()
                                .addComponent(styleGraphButton)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(jSeparator2, GroupLayout.DEFAULT_SIZE, 175, Short.MAX_VALUE))
                            .addGroup(layout.createSequentialGroup()
                                .addComponent(styleGaugeButton)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(jSeparator1, GroupLayout.DEFAULT_SIZE, 173, Short.MAX_VALUE))))
                    .addGroup(layout.createSequentialGroup()
                        .addGap(46, 46, 46)
                        .addComponent(previewGraph))
                    .addGroup(layout.createSequentialGroup()
                        .addGap(46, 46, 46)
                        .addComponent(previewGauge)))
                .addContainerGap())
        );
        // Vertically, each button shares a row with a 10-pixel-tall separator aligned on the
        // trailing edge, the preview follows after an unrelated gap, 18 pixels split the two
        // sections, and the bottom gap starts at 13 pixels and may grow.
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                    .addComponent(styleGraphButton)
                    .addComponent(jSeparator2, GroupLayout.PREFERRED_SIZE, 10, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(previewGraph)
                .addGap(18, 18, 18)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                    .addComponent(styleGaugeButton)
                    .addComponent(jSeparator1, GroupLayout.PREFERRED_SIZE, 10, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(previewGauge)
                .addContainerGap(13, Short.MAX_VALUE))
        );
    }// </editor-fold>//GEN-END:initComponents

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private JSeparator jSeparator1;
    /**
     * The separators only draw a rule beside each button label and hold no state.
     */
    private JSeparator jSeparator2;
    private JLabel previewGauge;
    private JLabel previewGraph;
    /**
     * The selection on these two buttons is the editor's whole value; getValue reads only the
     * gauge button.
     */
    private JRadioButton styleGaugeButton;
    private JRadioButton styleGraphButton;
    private ButtonGroup styleGroup;
    // End of variables declaration//GEN-END:variables
}
