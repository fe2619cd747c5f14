/*
 * Bundles what a handler needs to read or write one named document: its name, its folder, and an
 * element factory bound to the DOM document.
 */
package org.welredor.api.jml;

import org.openide.filesystems.FileObject;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class JMLConfig {

    public final String docName;
    public final FileObject folder;
    public final JMLElementFactory elementFactory;

    public JMLConfig(String docName, FileObject folder, Document doc, Element domainElement) {
        this.docName = docName;
        this.folder = folder;
        // The factory appends new elements under domainElement and searches from it when no parent
        // is given.
        this.elementFactory = new JMLElementFactory(doc, domainElement);
    }
}
