package org.welredor.core.datastorage;

import java.io.BufferedWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;

import javax.swing.SwingUtilities;

import org.welredor.api.AttrVal;
import org.welredor.api.FlightInfoObject;
import org.welredor.api.datastorage.DataStorage;
import org.welredor.api.datastorage.DataStorageFactory;
import org.welredor.api.datastorage.DatastorageOutOfMemoryException;
import org.welredor.api.loader.OldCompatibility;
import org.welredor.api.profile.DataStorageProfile;
import org.welredor.api.profile.DisplayValueFactory;
import org.welredor.api.profile.DisplayValueStrategy;
import org.welredor.api.profile.ProfileManager;
import org.welredor.api.profile.UserProfileGroup;
import org.welredor.core.persistence.PersistenceXMLUtil;
import org.openide.DialogDisplayer;
import org.openide.NotifyDescriptor;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Helper class for writing and parsing XML files (jml) and for CSV export.
 */
public class DataStorageImplParser {

    /**
     * tag name of element identifying section with saved data storage systems
     */
    private static final String dsSectionElementName = "dataStorageSystem";
    /**
     * version of the stored data storage system data in .jml file
     */
    private static final String version = "1.0";
    /**
     * tag name of element identifying one data storage system opened in
     * application
     */
    private static final String dsElementName = "dataStorage";
    /**
     * tag name of element identifying attributes of data storage
     */
    private static final String attrSectionElementName = "attributes";
    /**
     * tag name of element identifying single trafficmodel's attribute
     * descriptor
     */
    private static final String attrElementName = "attrDescription";
    /**
     * tag name of element identifying entry list of data storage model
     */
    private static final String dataSectionElementName = "data";
    /**
     * tag name of element identifying single trafficmodel's data entity object
     */
    private static final String dataElementName = "entity";

    /**
     * create all elements needed for saving data storage system data
     *
     * @param doc document used to create the elements
     * @param dsToExport list of data storage systems to export
     * @return element with all data inside ready to append to the document,
     * or null if there is nothing to export
     */
    public static Element exportJML(Document doc, ArrayList<DataStorage> dsToExport) {
        // No section element is created for an empty list, so callers must handle a null result.
        if (dsToExport.isEmpty()) {
            return null;
        }
        Element sectionElement = doc.createElement(dsSectionElementName);
        // One builder is reused for every entity and cleared before each one, so no text carries
        // over between entities.
        StringBuilder sb = new StringBuilder();
        for (DataStorage ds : dsToExport) {
            Element dsElement = doc.createElement(dsElementName);
            sectionElement.appendChild(dsElement);
            dsElement.setAttribute("version", version);
            dsElement.setAttribute("dataStorageID", String.valueOf(ds.getID()));
            if (ds.getName() != null) {
                dsElement.setAttribute("name", ds.getName());
            }

            //add normal names of the attributes
            Element attrSectionElement = doc.createElement(attrSectionElementName);
            dsElement.appendChild(attrSectionElement);
            // Display names and units come from the default profile history for this storage ID,
            // not from the model's attribute descriptors.
            DataStorageProfile defaultProfile = UserProfileGroup.getRegistry().getDefaultHistory().get(ds.getID());
            for (Map.Entry<Integer, DataStorageProfile.AttributePropertyMap> attributeEntry : defaultProfile.getAttributes().entrySet()) {
                Element attrElement = doc.createElement(attrElementName);
                attrSectionElement.appendChild(attrElement);
                attrElement.setAttribute("attrID", String.valueOf(attributeEntry.getKey()));
                String temp = attributeEntry.getValue().get("displayName");
                if (temp != null) {
                    attrElement.setAttribute("name", temp);
                }
                temp = attributeEntry.getValue().get("displayUnits");
                if (temp != null) {
                    attrElement.setAttribute("units", temp);
                }
            }

            //all data of one entity is written into one attribute, separated by semicolons
            HashMap<Integer, DataStorage.AttributeDescriptor> attributes =
                    new HashMap<Integer, DataStorage.AttributeDescriptor>(ds.getDefaultDataStorageModel().getAttributes());
            // Ids come from a copy of the model's attribute map, in HashMap order. The importer
            // does not depend on that order because each value carries its own id.
            Set<Integer> attrIDs = attributes.keySet();
            Element dataSectionElement = doc.createElement(dataSectionElementName);
            dsElement.appendChild(dataSectionElement);
            List<FlightInfoObject> entityList = ds.getDefaultDataStorageModel().getEntryList();
            for (int entityIndex = 0; entityIndex < entityList.size(); entityIndex++) {
                FlightInfoObject entity = entityList.get(entityIndex);
                Element entityElement = doc.createElement(dataElementName);
                dataSectionElement.appendChild(entityElement);
                // Example of a finished string: "1000;3;1;2;42.5" is timestamp 1000, attribute id
                // 3, value type 1, description 2 and raw value 42.5.
                sb.setLength(0);
                sb.append(entity.getTimestamp());
                // The timestamp alone sets the baseline length. If the length is unchanged after
                // the loop, the entity had no attribute values.
                int length = sb.length();//save the minimum length of data, only timestamp is here
                for (Integer i : attrIDs) {
                    AttrVal val = entity.getAttrValue(i);
                    if (val != null) {
                        sb.append(";");
                        sb.append(i);
                        sb.append(";");
                        sb.append(val.getValueType());
                        sb.append(";");
                        sb.append(val.getValueDescription());
                        sb.append(";");
                        sb.append(val.getRawValue());
                    }
                }
                // An entity without values gets no plainData attribute. On import its empty string
                // has no timestamp token, so that entry is skipped.
                if (length != sb.length()) {
                    entityElement.setAttribute("plainData", sb.toString());
                }
            }
        }
        return sectionElement;
    }

    /**
     * parse data storage systems from given XML node to DataStorageFactory,
     * the data format depends on current compatibility level
     *
     * @param node to parse data storage information
     */
    public static void importJML(Node node) {
        final DataStorageFactory factory = DataStorageFactory.getDefault();
        // The compatibility switch is read once and decides the token layout for every entity in
        // this import.
        final boolean oldCompatibility = OldCompatibility.isSwitch();
        // A document without a dataStorageSystem section imports nothing.
        Element dsSectionElement = PersistenceXMLUtil.getSingleElement(node, dsSectionElementName);
        //check if dataStorageSystem section exists
        if (dsSectionElement == null) {
            return;
        }
        NodeList dsElementList = dsSectionElement.getElementsByTagName(dsElementName);
        for (int i = 0; i < dsElementList.getLength(); i++) {
            Element dsElement = (Element) dsElementList.item(i);
            String ver = dsElement.getAttribute("version");
            // only version "1.0" of the data structure is supported
            if (ver.isEmpty() || !ver.equals(version)) {
                continue;
            }
            // A missing or non-numeric ID throws NumberFormatException out of this method and
            // stops the whole import.
            long dataStorageID = Long.parseLong(dsElement.getAttribute("dataStorageID"));
            if (dsElement.hasAttribute("name")) {
                String name = dsElement.getAttribute("name");
                factory.setDataStorageName(dataStorageID, name);
            }
            // process attributes info
            Element attrSectionElement = PersistenceXMLUtil.getSingleElement(dsElement, attrSectionElementName);
            if (attrSectionElement == null) {
                return;
            }
            NodeList attributeElementList = attrSectionElement.getElementsByTagName(attrElementName);
            for (int j = 0; j < attributeElementList.getLength(); j++) {
                Element attribute = (Element) attributeElementList.item(j);
                // A missing or non-numeric attrID also throws out of this method and is not
                // caught.
                int attrID = Integer.parseInt(attribute.getAttribute("attrID"));
                String attrName = attribute.hasAttribute("name") ? attribute.getAttribute("name") : null;
                String attrUnits = attribute.hasAttribute("units") ? attribute.getAttribute("units") : null;
                factory.setAttributeDescription(dataStorageID, attrID, attrName, attrUnits);
            }
            // process data
            Element dataSectionElement = PersistenceXMLUtil.getSingleElement(dsElement, dataSectionElementName);
            if (dataSectionElement == null) {
                return;
            }
            NodeList dataElementList = dataSectionElement.getElementsByTagName(dataElementName);
            for (int j = 0; j < dataElementList.getLength(); j++) {
                Element entity = (Element) dataElementList.item(j);
                // If plainData is absent the tokenizer gets an empty string, and the first
                // nextToken call throws.
                StringTokenizer st = new StringTokenizer(entity.getAttribute("plainData"), ";");
                HashMap<Integer, AttrVal> data = new HashMap<Integer, AttrVal>();
                // set the first timestamp
                long timestamp;
                try {
                    timestamp = Long.parseLong(st.nextToken());
                    if (oldCompatibility) {
                        // following tokens are pairs of attribute id and attribute value
                        while (st.countTokens() >= 2) {
                            data.put(Integer.parseInt(st.nextToken()), new AttrVal(
                                    120,
                                    0,
                                    st.nextToken()));
                        }
                    } else {
                        // following tokens are quadruples of attribute id, attribute type, attribute subtype and attribute value
                        while (st.countTokens() >= 4) {
                            data.put(Integer.parseInt(st.nextToken()), new AttrVal(
                                    Integer.parseInt(st.nextToken()),
                                    Integer.parseInt(st.nextToken()),
                                    st.nextToken()));
                        }
                    }

                } catch (RuntimeException re) {
                    continue;
                }
                
                try {
                    factory.insert(dataStorageID, timestamp, data);
                } catch (DatastorageOutOfMemoryException ex) {                    
                    SwingUtilities.invokeLater(new Runnable() {
                        @Override
                        public void run() {
                            String message = "Not enough memory to load the entire project.\n\nWarning: only part of the project is displayed.";
                            String title = "Not enough memory";
                            NotifyDescriptor nd = new NotifyDescriptor.Message(message, NotifyDescriptor.ERROR_MESSAGE);
                            nd.setTitle(title);
                            DialogDisplayer.getDefault().notify(nd);                          
                        }
                    });
                }
            }
        }
    }

    /**
     * write stored data into CSV file
     *
     * @param out writer the CSV data is written to
     * @param dsToExport list of data storage systems to export
     * @throws IOException if writing fails
     */
    public static void exportCSV(BufferedWriter out, ArrayList<DataStorage> dsToExport) throws IOException {
        int dsCount = dsToExport.size();
        ArrayList<Map<Integer, DataStorage.AttributeDescriptor>> attributes =
                new ArrayList<Map<Integer, DataStorage.AttributeDescriptor>>();
        ArrayList<Integer> maxAttrIDs = new ArrayList<Integer>();
        DisplayValueStrategy csvStrategy = DisplayValueFactory.getDefault().
                getDisplayValueStrategy(DisplayValueFactory.CSV_EXPORT);
        StringBuilder sb = new StringBuilder();
        for (DataStorage ds : dsToExport) {
            // The CSV label prefers the profile's display name, then the storage name, then the
            // numeric ID.
            DataStorageProfile dsProfile = ProfileManager.getDefault().find(ds.getID());
            String id;
            if (dsProfile != null) {
                id = dsProfile.getDataStorageDisplayName();
            } else {//dsProfile == null
                id = ds.getName();
                if (id == null) {
                    id = String.valueOf(ds.getID());
                }
            }
            Map<Integer, DataStorage.AttributeDescriptor> dsAttributes = ds.getDefaultDataStorageModel().getAttributes();
            attributes.add(dsAttributes);
            //find maximum attribute id
            Integer maxAttrID = 0;
            for (Map.Entry<Integer, DataStorage.AttributeDescriptor> entry : dsAttributes.entrySet()) {
                if (maxAttrID < entry.getKey()) {
                    maxAttrID = entry.getKey();
                }
            }
            maxAttrIDs.add(maxAttrID);
            // The header holds, per storage, a label column followed by one column per existing
            // attribute id from 1 up to the maximum, as in the rows.
            sb.append(id);
            sb.append(";");

            for (int attrIndex = 1; attrIndex <= maxAttrID; attrIndex++) {
                if (dsAttributes.get(attrIndex) != null) {
                    sb.append(id);
                    sb.append("_");
                    if (dsProfile != null) {//dsProfile != null
                        sb.append(dsProfile.getAttributes().get(attrIndex).getProperty("displayName"));
                    } else if (dsAttributes.get(attrIndex).getAttributeName() != null) {
                        sb.append(dsAttributes.get(attrIndex).getAttributeName());
                    } else {
                        sb.append("<attr_");
                        sb.append(attrIndex);
                        sb.append(">");
                    }
                    sb.append(";");
                }
            }
        }
        out.write(sb.toString());
        out.newLine();
        // Row n places the n-th entry of every storage side by side. For example, with 3 and 5
        // entries, rows 3 and 4 carry only the second storage's data.
        int entryIDtoWrite = 0;
        boolean dataToWrite = true;
        // The loop keeps going while at least one storage still had an entry at the current index.
        while (dataToWrite) {
            sb.setLength(0);
            dataToWrite = false;
            for (int i = 0; i < dsCount; i++) {
                DataStorage ds = dsToExport.get(i);
                List<FlightInfoObject> entryList = ds.getDefaultDataStorageModel().getEntryList();
                if (entryList.size() > entryIDtoWrite) {
                    Map<Integer, DataStorage.AttributeDescriptor> map = attributes.get(i);
                    int maxAttrID = maxAttrIDs.get(i);
                    FlightInfoObject o = entryList.get(entryIDtoWrite);
                    sb.append(csvStrategy.display(o.getTimestamp()));
                    sb.append(";");
                    // Attribute ids missing from the model produce no column. A known id with no
                    // value still produces an empty field.
                    for (int attrIndex = 1; attrIndex <= maxAttrID; attrIndex++) {
                        if (map.get(attrIndex) != null) {
                            if (o.getAttrValue(attrIndex) != null) {
                                sb.append(csvStrategy.display(o.getAttrValue(attrIndex)));
                            }
                            sb.append(";");
                        }
                    }
                    dataToWrite = true;
                } else {
                    int maxAttrID = maxAttrIDs.get(i);
                    for (int attrIndex = 0; attrIndex <= maxAttrID; attrIndex++) {
                        if (attrIndex == 0 || attributes.get(i).get(attrIndex) != null) {
                            sb.append(";");
                        }
                    }
                }
            }
            if (dataToWrite) {
                out.write(sb.toString());
                out.newLine();
            }
            entryIDtoWrite++;
        }
    }
}
