package org.welredor.core.persistence;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.logging.Level;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * DOM helpers shared by the profile, window system and JML persistence.
 */
public class PersistenceXMLUtil {

    /**
     * A new empty document, or null when no parser is available.
     */
    public static Document getNewDocument() {
        try {
            return DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
        } catch (ParserConfigurationException ex) {
            PersistenceFileUtil.LOG.log(Level.WARNING, null, ex);
            return null;
        }
    }

    public static void emitDocument(Document doc, OutputStream out) throws IOException {
        try {
            Transformer t = TransformerFactory.newInstance().newTransformer();
            t.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
            t.setOutputProperty(OutputKeys.INDENT, "yes");
            t.transform(new DOMSource(doc), new StreamResult(out));
        } catch (TransformerException ex) {
            throw new IOException(ex);
        }
    }

    /**
     * The parsed document, or null when the file is missing or cannot be parsed.
     */
    public static Document loadDocument(File file) {
        if (file == null || !file.isFile()) {
            return null;
        }
        try {
            return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(file);
        } catch (Exception ex) {
            PersistenceFileUtil.LOG.log(Level.INFO, "Cannot parse " + file, ex);
            return null;
        }
    }

    /**
     * The parsed document, or null when the stream cannot be parsed.
     */
    public static Document loadDocument(InputStream in) {
        try {
            return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in);
        } catch (Exception ex) {
            PersistenceFileUtil.LOG.log(Level.INFO, "Cannot parse document", ex);
            return null;
        }
    }

    /**
     * The first child element of the parent with that name, or null when there is none.
     */
    public static Element getSingleElement(Node parent, String name) {
        if (parent == null) {
            return null;
        }
        for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n.getNodeType() == Node.ELEMENT_NODE && name.equals(n.getNodeName())) {
                return (Element) n;
            }
        }
        return null;
    }

    public static String unescape(String name) {
        return PersistenceFileUtil.unescape(name);
    }
}
