/*
 * Maps a map image's base name and folder to its calibration file, and converts between that
 * file's XML and a MapConfig. Each call to load or save creates a fresh inner XMLDataParser.
 * Reading parses the file with external entities and DTD loading switched off, then copies the
 * point pairs into the given MapConfig. Writing builds the whole document first and then streams
 * it to the file under a filesystem lock. load and save dereference the folder set through
 * setLocalParentFolder, so it must be set before either is called.
 */
package org.welredor.map.custom.persistence;

import java.awt.Point;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.StringTokenizer;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.FactoryConfigurationError;
import javax.xml.parsers.ParserConfigurationException;

import org.welredor.core.persistence.PersistenceXMLUtil;
import org.welredor.util.GpsPoint2D;
import org.openide.filesystems.FileLock;
import org.openide.filesystems.FileObject;
import org.openide.filesystems.FileUtil;
import org.openide.util.NbBundle;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * Reads and writes the calibration file (.jmap) of a map image.
 */
public class MapConfigParser {

    /**
     * Base name of the calibration file, without its extension, which comes from
     * PersistenceManager.MAP_CONFIG_EXT.
     */
    private String name;
    private FileObject localParentFolder;
    
    public MapConfigParser(String name) {
        this.name = name;
    }
    
    String getName() {
        return name;
    }
    
    /**
     * Builds the path shown in error messages; without a folder it is just the file name, so
     * "alps" gives "alps.jmap".
     */
    String getPath() {
        if (localParentFolder==null) {
            return name + "." + PersistenceManager.MAP_CONFIG_EXT;
        } else {
            return new File(localParentFolder.getPath(),name+"."+PersistenceManager.MAP_CONFIG_EXT).getPath();
        }
    }

    /**
     * Sets local parent folder of config file.
     * @param folder local parent folder (context)
     */
    void setLocalParentFolder(FileObject folder) {
        localParentFolder = folder;
    }
    
    /**
     * Returns a MapConfig with empty arrays when the file parses but holds no usable calibration,
     * and throws IOException when the file is missing or cannot be read.
     */
    MapConfig load() throws IOException {
        MapConfig mc = new MapConfig();
        
        XMLDataParser xmlParser = new XMLDataParser();
        xmlParser.readData(mc);
        
        return mc;
    }
    
    
    void save(MapConfig mc) throws IOException {
        XMLDataParser xmlParser = new XMLDataParser();
        xmlParser.writeData(mc);
    }
        
    
    
    /**
     * A valid file has a FlightMonitorMap root with version 1.0, a calibration child, and point
     * children that each carry a gps and a px attribute.
     */
    private final class XMLDataParser {
        private static final String versionAttrName = "version";
        private static final String VERSION = "1.0";
        private static final String mapSectionName = "FlightMonitorMap";
        private static final String calibrationSectionName = "calibration";
        private static final String pointElementName = "point";
        private static final String pixelAttribute = "px";
        private static final String gpsAttribute = "gps";
        private final Object RW_LOCK = new Object();
        
        public XMLDataParser() {}
        
        /**
         * Returns null when the folder holds no file with this name and extension; readData turns
         * that into FileNotFoundException.
         */
        private FileObject getConfigFOInput() {
            return localParentFolder.getFileObject(getName(), PersistenceManager.MAP_CONFIG_EXT);
        }
        
        /**
         * An existing file is reused and overwritten; otherwise a new data file named base name,
         * dot, extension is created, e.g. "alps.jmap".
         */
        private FileObject getConfigFOOutput() throws IOException {
            FileObject mapConfigFO = localParentFolder.getFileObject(getName(), PersistenceManager.MAP_CONFIG_EXT);
            if (mapConfigFO != null) {
                return mapConfigFO;
            }
            StringBuilder buffer = new StringBuilder();
            buffer.append(getName());
            buffer.append('.');
            buffer.append(PersistenceManager.MAP_CONFIG_EXT);
            return FileUtil.createData(localParentFolder, buffer.toString());
        }
        
        /**
         * Parses XML data of the config file to the {@code mc} instance.
         * @param mc map config instance
         * @throws IOException on data structure error or XML parse error
         */
        public void readData(MapConfig mc) throws IOException {
            FileObject cfgFOInput = getConfigFOInput();
            if (cfgFOInput==null) {
                // This is thrown before the try block, so the caller gets it unwrapped rather than
                // as the generic read error below.
                throw new FileNotFoundException(NbBundle.getMessage(MapConfigParser.class,"MapConfigParser.error.filenotfound",new File(getPath()).getAbsoluteFile()));
            }
            InputStream is = null;
            try {
                synchronized (RW_LOCK) {
                    is = cfgFOInput.getInputStream();
                    
                    DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
                    // no external entities or DTDs
                    factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
                    factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
                    factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
                    factory.setExpandEntityReferences(false);
                    DocumentBuilder builder = factory.newDocumentBuilder();
                    Document doc = builder.parse(is);

                    // A missing root, wrong version, missing calibration element or malformed
                    // point leaves mc untouched, so an unusable file still yields empty arrays
                    // rather than an exception.
                    loadFromXml(mc, doc);
                }
            } catch (ParserConfigurationException ex) {
                // A parser that cannot be configured, for instance one that rejects the features
                // set above, is rethrown as an unchecked configuration error.
                throw new FactoryConfigurationError(ex);
            } catch (SAXException ex) {
                // Malformed XML keeps the SAX exception as the cause, while a stream failure below
                // is replaced by a message that names only the path.
                throw new IOException(NbBundle.getMessage(MapConfigParser.class,"MapConfigParser.error.sax",getPath()),ex);
            } catch (IOException ex) {
                throw new IOException(NbBundle.getMessage(MapConfigParser.class,"MapConfigParser.error.ioread",getPath()));
            } finally {
                // The stream is closed on every outcome; a failed close is only logged, so it
                // never masks the read result or its exception.
                try {
                    if (is!=null) is.close();
                } catch (IOException ex) {
                    Logger.getLogger(MapConfigParser.class.getName()).log(Level.INFO, null, ex);
                }
            }
        }
        
        public void writeData(MapConfig mc) throws IOException {
            // prepare document structure
            Document doc = PersistenceXMLUtil.getNewDocument();
            // The document is built in memory before the file is opened, so if createXmlElement
            // fails, for example because pxPoints is shorter than gpsPoints, the existing file is
            // left untouched.
            doc.appendChild(createXmlElement(mc,doc));
            
            // synchronization of map config write access
            synchronized (RW_LOCK) {
                FileLock lock = null;
                OutputStream os = null;
                try {
                    FileObject cfgFOOutput = getConfigFOOutput();
                    // The stream is opened under a FileLock, and the finally block closes the
                    // stream before it releases the lock, so the lock covers the whole write.
                    lock = cfgFOOutput.lock();
                    os = cfgFOOutput.getOutputStream(lock);
                    PersistenceXMLUtil.emitDocument(doc, os);
                } catch (IOException ex) {
                    // Any IOException here, including failure to create or lock the file, is
                    // reported with the absolute path.
                    throw new IOException(NbBundle.getMessage(MapConfigParser.class,"MapConfigParser.error.iowrite",new File(getPath()).getAbsoluteFile()));
                } finally {
                    try {
                        if (os!=null) os.close();
                    } catch (IOException ex) {
                        Logger.getLogger(MapConfigParser.class.getName()).log(Level.INFO, null, ex);
                    }
                    if (lock!=null) lock.releaseLock();
                }
            }
        }
        
        
        public void loadFromXml(MapConfig mc, Node searchIn) {
            if (searchIn==null) return;
            
            // If no single FlightMonitorMap element is found and null comes back, parseXmlElement
            // returns without changing mc.
            parseXmlElement(mc, PersistenceXMLUtil.getSingleElement(searchIn, mapSectionName));
        }
            
        public Element createXmlElement(MapConfig mc, Document doc) {
            if (mc == null) return null;
            
            Element mapSectionElement = doc.createElement(mapSectionName);
            mapSectionElement.setAttribute(versionAttrName, VERSION);
            
            // appendChild returns the appended node, so the cast yields the calibration element
            // that gets filled.
            Element calibrationElement = (Element)mapSectionElement.appendChild(doc.createElement(calibrationSectionName));
            // The count comes from gpsPoints alone, so pxPoints needs at least as many non-null
            // entries or the loop throws.
            int count = mc.gpsPoints.length;
            for (int i=0;i<count;i++) {
                Element point = (Element)calibrationElement.appendChild(doc.createElement(pointElementName));
                point.setAttribute(gpsAttribute, gpsPointToString(mc.gpsPoints[i]));
                point.setAttribute(pixelAttribute, pixelPointToString(mc.pxPoints[i]));
            }
            return mapSectionElement;
        }
        
        private void parseXmlElement(MapConfig mc, Element mapSectionElement) {
            if (mapSectionElement == null) {
                return;
            }
            String ver = mapSectionElement.getAttribute(versionAttrName);
            // Any version other than exactly "1.0", including a missing attribute read as an empty
            // string, is treated as no calibration.
            if (ver.isEmpty() || !ver.equals(VERSION)) {
                return;
            }
            
            Element calibrationElement = PersistenceXMLUtil.getSingleElement(mapSectionElement, calibrationSectionName);
            if (calibrationElement == null) return;
            
            // getElementsByTagName matches point elements at any depth below calibration, in
            // document order, which keeps each gps value paired with the px value of the same
            // element.
            NodeList pointElemenetList = calibrationElement.getElementsByTagName(pointElementName);
            int count = pointElemenetList.getLength();
            // Fewer than two points counts as no calibration, and the arrays in mc stay as they
            // were.
            if (count < 2) {
                return;
            }
            
            GpsPoint2D[] gpsPoints = new GpsPoint2D[count];
            Point[] pixelPoints = new Point[count];
            
            Element pointElement;
            // Filling local arrays and assigning them only after the loop makes the update
            // all-or-nothing: one bad attribute, such as px="12" with a single token, returns
            // early and mc keeps its previous arrays.
            try {
                for (int i=0;i<count;i++) {
                    pointElement = (Element)pointElemenetList.item(i);
                    gpsPoints[i] = parseGpsPoint(pointElement.getAttribute(gpsAttribute));
                    pixelPoints[i] = parsePixelPoint(pointElement.getAttribute(pixelAttribute));
                }
            } catch (RuntimeException re) {
                return;
            }
            mc.gpsPoints = gpsPoints;
            mc.pxPoints = pixelPoints;
        }
            
        private String pixelPointToString(Point p) { 
            // For example Point(120, 45) is written as "120;45", the form parsePixelPoint reads
            // back.
            return p.x+";"+p.y; //NOI18N
        }
        
        private String gpsPointToString(GpsPoint2D p) {
            // Latitude is written first and longitude second, separated by ';', in the form
            // parseGpsPoint splits.
            return p.latitude+";"+p.longitude; //NOI18N
        }
        
        /**
         * Parses a String in format "integer;integer".
         */
        private Point parsePixelPoint(String s) throws NumberFormatException {
            // StringTokenizer drops empty tokens, so "3;;4" still parses as (3, 4), while "3;"
            // gives a single token and fails, and an empty attribute gives none.
            StringTokenizer st = new StringTokenizer(s, ";"); //NOI18N
            if ( st.countTokens() != 2 ) {
                throw new NumberFormatException("String is not [X;Y] pair");
            }
            // Number errors are rethrown with the same message as a wrong token count, so every
            // bad input surfaces as the same NumberFormatException.
            try {
                return new Point( Integer.parseInt(st.nextToken()), Integer.parseInt(st.nextToken()) );
            } catch ( RuntimeException re ) {
                throw new NumberFormatException("String is not [X;Y] pair");
            }
        }
        
        /**
         * Parses a String in format "decimal;decimal".
         */
        private GpsPoint2D parseGpsPoint(String s) {
            StringTokenizer st = new StringTokenizer(s, ";"); //NOI18N
            if ( st.countTokens() != 2 ) {
                throw new NumberFormatException("String is not [X;Y] pair");
            }
            try {
                // The tokens reach the GpsPoint2D constructor in file order, so "50.08;14.42"
                // passes 50.08 first.
                return new GpsPoint2D( Double.parseDouble(st.nextToken()), Double.parseDouble(st.nextToken()) );
            } catch ( RuntimeException re ) {
                throw new NumberFormatException("String is not [X;Y] pair");
            }
        }
        
    }
    
}
