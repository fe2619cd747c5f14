/*
 * Swing panel for editing the flight note in a text pane backed by an HTMLDocument, with a button
 * that marks the OK option and closes the panel. Its size carries across openings: initComponents
 * takes the width and height saved in module preferences, falling back to 400 by 315.
 * getPreferredSize clamps that size to the usable screen, and closeViewWindow saves the current
 * size.
 */
package org.welredor.properties.ui;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.LayoutStyle;
import javax.swing.text.html.HTMLDocument;

import org.welredor.util.LocatorDialog;
import org.openide.util.NbBundle;
import org.openide.util.NbPreferences;
import org.openide.util.Utilities;

/**
 * Flight note dialog box.
 * 
 */
public class Notes extends LocatorDialog.StandAlonePanel {

    private JButton jButton1;
    private JLabel jLabel1;
    private JScrollPane jScrollPane1;
    private JTextPane jTextPane1;
    
    public Notes() {
        initComponents();
    }
    
    /**
     * Sets the view's current note.
     * 
     * @param note Note text
     */
    public void setNote(String note) {
        jTextPane1.setText(note);
    }

    /**
     * Reads the view's current note.
     * 
     * @return Note text
     */
    public String getNote() {
        // JTextPane.getText writes the document through the pane's editor kit, so the result is in
        // the format of the content type set in initComponents, not only the visible characters.
        return jTextPane1.getText();
    }
    
    @Override
    protected void closeViewWindow() {
        // The size is read before super.closeViewWindow, so it reflects the panel as the user last
        // left it.
        storeUserSize();
        super.closeViewWindow();
    }
    
    private Dimension getInitSize() {
        return new Dimension(400, 315);
    }
    
    Dimension getUserSize() {
        Dimension init = getInitSize();
        
        int w = NbPreferences.forModule(Notes.class).getInt("NotesWidth", init.width);
        int h = NbPreferences.forModule(Notes.class).getInt("NotesHeight", init.height);
        return new Dimension(w, h);
    }

    @Override
    public Dimension getPreferredSize() {
        Dimension d = super.getPreferredSize();
        Rectangle screenBounds = Utilities.getUsableScreenBounds();
        // Keeps 101 pixels clear on each axis; a stored 400 by 315 on a usable screen of 1280 by
        // 380 becomes 400 by 279.
        return new Dimension(Math.min(d.width, screenBounds.width - 101),
                Math.min(d.height, screenBounds.height - 101));
    }

    void storeUserSize() {
        Dimension d = this.getSize();
        NbPreferences.forModule(Notes.class).putInt("NotesWidth", d.width);
        NbPreferences.forModule(Notes.class).putInt("NotesHeight", d.height);
        // Setting it as the preferred size too means this same panel keeps that size if it is laid
        // out again.
        this.setPreferredSize(d);
    }
    
    private void initComponents() {
        jLabel1 = new JLabel();
        jScrollPane1 = new JScrollPane();
        jTextPane1 = new JTextPane();
        jButton1 = new JButton();

        setPreferredSize(getUserSize());

        jLabel1.setText(NbBundle.getMessage(Notes.class, "Notes.jLabel1.text"));
        jTextPane1.setContentType(NbBundle.getMessage(Notes.class, "Notes.jTextPane1.contentType_1"));
        jTextPane1.setDocument(new HTMLDocument());
        jScrollPane1.setViewportView(jTextPane1);
        
        jButton1.setText(NbBundle.getMessage(Notes.class, "Notes.jButton1.text"));
        jButton1.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jButton1ActionPerformed(evt);
            }
        });

        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        // The text area prefers 380 pixels wide and stretches without limit, while the 65-pixel
        // button stays right-aligned at a fixed width.
        layout.setHorizontalGroup(
          layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 380, Short.MAX_VALUE)
                    .addComponent(jLabel1)
                    .addComponent(jButton1, GroupLayout.Alignment.TRAILING, GroupLayout.PREFERRED_SIZE, 65, GroupLayout.PREFERRED_SIZE))
                .addContainerGap())
        );
        // Vertically only the scroll pane, preferring 234 pixels, takes extra space, with a fixed
        // 11-pixel gap above the button.
        layout.setVerticalGroup(
          layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jLabel1)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 234, Short.MAX_VALUE)
                .addGap(11, 11, 11)
                .addComponent(jButton1)
                .addContainerGap())
        );
    }
    
    private void jButton1ActionPerformed(ActionEvent evt) {
        // The option is recorded before the window closes, so it is already set when closing
        // finishes.
        setSelectedOption(LocatorDialog.StandAlonePanel.OK_OPTION);
        closeViewWindow();
    }
}
