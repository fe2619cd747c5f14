/*
 * Creates and finds DOM elements in one document. Methods without a parent argument work on the
 * root element given at construction; the others work on the passed parent.
 */
package org.welredor.api.jml;

import org.welredor.core.persistence.PersistenceXMLUtil;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class JMLElementFactory {

    private Document doc;
    private Element rootElement;

    public JMLElementFactory(Document doc, Element rootElement) {
        this.doc = doc;
        this.rootElement = rootElement;
    }

    public Element createElement(String elementName) {
        // appendChild returns the node it attached, so the cast yields the new element already
        // placed under the root.
        return (Element) rootElement.appendChild(doc.createElement(elementName));
    }

    public Element createElement(Element parentElement, String elementName) {
        return (Element) parentElement.appendChild(doc.createElement(elementName));
    }

    public Element findElement(String elementName) {
        // The search starts at the root element and goes through
        // PersistenceXMLUtil.getSingleElement, which decides the result when there is no match.
        return PersistenceXMLUtil.getSingleElement(rootElement, elementName);
    }

    public Element findElement(Element parentElement, String elementName) {
        return PersistenceXMLUtil.getSingleElement(parentElement, elementName);
    }
}
