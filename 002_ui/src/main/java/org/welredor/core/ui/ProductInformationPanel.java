/*
 * Builds an about panel that stacks an image, a title, a version line and two more texts from the
 * bundle. initComponents creates and sizes the five labels once, from the constructor, and then
 * arranges them in one vertical column with GroupLayout. The version line comes from
 * BundleUtil.getVersionDescription, so the system property welredor.develVersion decides which
 * version text appears.
 */
package org.welredor.core.ui;

import java.awt.Font;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;

import org.openide.util.NbBundle;

/**
 * Panel displays the product name and version.
 */
public class ProductInformationPanel extends javax.swing.JPanel {
    
    public ProductInformationPanel() {
        initComponents();
        // loads the wide about image; the result is not kept
        new ImageIcon(getClass().getResource("resources/about-wide.png"));
    }
    /**
     * Each label must be created before the layout groups refer to it. Every text except the
     * version line is read from the bundle under a key named after this class.
     */
    private void initComponents() {
        
        // The label numbers do not follow the order on screen. The vertical group below fixes that
        // order: jLabel1, jLabel5, jLabel4, jLabel2, jLabel3.
        jLabel1 = new javax.swing.JLabel();
        jLabel2 = new javax.swing.JLabel();
        jLabel3 = new javax.swing.JLabel();
        jLabel5 = new javax.swing.JLabel();
        jLabel4 = new javax.swing.JLabel();
        
        // This absolute path and the relative "resources/about-wide.png" in the constructor name
        // the same file, because this class lives in org.welredor.core.ui.
        jLabel1.setIcon(new ImageIcon(getClass().getResource("/org/welredor/core/ui/resources/about-wide.png"))); // NOI18N

        // jLabel2 is a small bold heading. The vertical group places it directly above jLabel3.
        jLabel2.setFont(new Font("Tahoma", Font.BOLD, 11)); // NOI18N
        jLabel2.setText(NbBundle.getMessage(ProductInformationPanel.class, "ProductInformationPanel.jLabel2.text")); // NOI18N

        jLabel3.setText(NbBundle.getMessage(ProductInformationPanel.class, "ProductInformationPanel.jLabel3.text")); // NOI18N
        // jLabel3 keeps its text at the top of its area, with a 2-pixel empty margin on every
        // side.
        jLabel3.setVerticalAlignment(javax.swing.SwingConstants.TOP);
        jLabel3.setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));

        // jLabel5 is the largest text on the panel and sits centred under the image.
        jLabel5.setFont(new Font("Verdana", Font.BOLD, 18)); // NOI18N
        jLabel5.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        jLabel5.setText(NbBundle.getMessage(ProductInformationPanel.class, "ProductInformationPanel.jLabel5.text")); // NOI18N
        jLabel5.setVerticalAlignment(javax.swing.SwingConstants.TOP);
        
        jLabel4.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        // The version text is the development text only when welredor.develVersion parses as true,
        // ignoring case. An unset or any other value selects the normal version key.
        jLabel4.setText(BundleUtil.getVersionDescription());
        

        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(this);
        this.setLayout(layout);
        // Each label spans the width between the two container gaps. jLabel3, jLabel5 and jLabel4
        // prefer 640 pixels and may grow without limit, which sets the panel's preferred width to
        // about 640 plus the gaps. jLabel2 keeps its own preferred width.
        layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.TRAILING)
                    .addComponent(jLabel3, javax.swing.GroupLayout.Alignment.LEADING, javax.swing.GroupLayout.DEFAULT_SIZE, 640, Short.MAX_VALUE)
                    .addComponent(jLabel1, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(jLabel5, javax.swing.GroupLayout.Alignment.LEADING, javax.swing.GroupLayout.DEFAULT_SIZE, 640, Short.MAX_VALUE)
                    .addComponent(jLabel4, javax.swing.GroupLayout.Alignment.LEADING, javax.swing.GroupLayout.DEFAULT_SIZE, 640, Short.MAX_VALUE)
                    .addComponent(jLabel2, javax.swing.GroupLayout.Alignment.LEADING))
                .addContainerGap())
        );
        // From top to bottom: the image, an 18-pixel gap, the title, a small related gap, the
        // version, a 45-pixel gap, the heading, a related gap and the text. The final container
        // gap can grow, so extra height collects below the labels instead of stretching them.
        layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jLabel1)
                .addGap(18, 18, 18)
                .addComponent(jLabel5)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jLabel4)
                .addGap(45, 45, 45)
                .addComponent(jLabel2)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jLabel3, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
    }

    // Variables declaration - do not modify
    private javax.swing.JLabel jLabel1;
    private javax.swing.JLabel jLabel2;
    private javax.swing.JLabel jLabel3;
    private javax.swing.JLabel jLabel4;
    private javax.swing.JLabel jLabel5;
    // End of variables declaration
}
