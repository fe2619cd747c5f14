/*
 * Converts a user profile group's data-storage profiles to and from a "dataStorageProfiles"
 * section under a given XML element. Writing hands each profile's own markup to its save method.
 * Reading rebuilds profiles through the default ProfileFactory from "dataStorageProfile" elements
 * and their "attribute" children, then puts them into the supplied group. Elements without an ID,
 * with another version or with a non-numeric ID are skipped rather than failing the whole load.
 */
package org.welredor.core.persistence;

import java.util.Collection;

import org.welredor.api.profile.DataStorageProfile;
import org.welredor.api.profile.ProfileFactory;
import org.welredor.api.profile.UserProfileGroup;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class DsProfileParser {

    /**
     * Only profile elements whose version attribute equals this string exactly are read back;
     * "1.1" or a missing attribute is skipped.
     */
    private static final String version = "1.0";
    private static final String dsProfilesSectionElementName = "dataStorageProfiles";
    private static final String dsProfileElementName = "dataStorageProfile";

    public static void writeToXml(UserProfileGroup group, Document doc, Element parentElement) {
        Collection<DataStorageProfile> dsProfiles = group.values();
        // An empty group writes no section at all, and loadFromXml treats a missing section as
        // nothing to add, so the round trip stays consistent.
        if (dsProfiles.isEmpty())
            return;
        Element dataStorageProfilesSectionElement = (Element) parentElement.appendChild(doc.createElement(dsProfilesSectionElementName));
        for (DataStorageProfile dsProfile : dsProfiles) {
            dsProfile.save(doc, dataStorageProfilesSectionElement);
        }
    }

    /**
     * Adds the parsed profiles to the caller's group and returns that same group, so a freshly
     * created group can be passed in and the result used directly.
     */
    public static UserProfileGroup loadFromXml(Document doc, Element parentElement, UserProfileGroup group) {
        Element dataStorageProfilesSectionElement = PersistenceXMLUtil.getSingleElement(parentElement, dsProfilesSectionElementName);
        if (dataStorageProfilesSectionElement == null)
            return group;

        ProfileFactory factory = ProfileFactory.getDefault();

        // getElementsByTagName searches all descendants, not just direct children, so profile
        // elements nested deeper in the section are also picked up.
        NodeList dsProfileElementList = dataStorageProfilesSectionElement.getElementsByTagName(dsProfileElementName);
        for (int i = 0; i < dsProfileElementList.getLength(); i++) {
            Element dsProfileElement = (Element) dsProfileElementList.item(i);
            if (dsProfileElement == null) {
                continue;
            }
            if (!dsProfileElement.hasAttribute("dataStorageID"))
                continue;
            if (!dsProfileElement.hasAttribute("version"))
                continue;
            if (!dsProfileElement.getAttribute("version").equals(version))
                continue;

            // create a new profile
            DataStorageProfile dsProfile;
            try {
                // The ID is parsed as a long: "42" gives profile 42, while "" or "abc" throws and
                // the element is skipped.
                dsProfile = factory.createDataStorageProfile(Long.parseLong(dsProfileElement.getAttribute("dataStorageID")));
            } catch (NumberFormatException ex) {
                continue;
            }

            // get the display name
            if (dsProfileElement.hasAttribute("dataStorageDisplayName"))
                dsProfile.setDataStorageDisplayName(dsProfileElement.getAttribute("dataStorageDisplayName"));

            // parse the attributes
            NodeList attributeElementList = dsProfileElement.getElementsByTagName("attribute");
            for (int j = 0; j < attributeElementList.getLength(); j++) {
                Element attributeElement = (Element) attributeElementList.item(j);
                int attrID;
                try {
                    // A missing attributeID reads as an empty string, which fails to parse, so
                    // that attribute entry is skipped.
                    attrID = Integer.parseInt(attributeElement.getAttribute("attributeID"));
                } catch (NumberFormatException ex) {
                    continue;
                }
                // restore the attribute properties
                if (attributeElement.hasAttribute("displayName")) {
                    dsProfile.setAttribute(attrID, "displayName", attributeElement.getAttribute("displayName"));
                }
                if (attributeElement.hasAttribute("displayUnits")) {
                    dsProfile.setAttribute(attrID, "displayUnits", attributeElement.getAttribute("displayUnits"));
                }
                if (attributeElement.hasAttribute("displayValue")) {
                    dsProfile.setAttribute(attrID, "displayValue", attributeElement.getAttribute("displayValue"));
                }
            }
            // put it in the profile at last
            group.put(dsProfile);
        }
        return group;
    }

}
