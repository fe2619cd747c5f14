/*
 * Reads and writes profile XML whose root is a "profile" element with version "1.0". Store methods
 * open the file's output stream, build a new document, let DsProfileParser (and for full profiles
 * WindowSystemParser) fill it, emit it and close the stream. Load methods parse the file, check
 * root and version, and return a new group filled by DsProfileParser, or null on any mismatch. The
 * JML variants do the same work inside a caller-supplied element instead of a file. Write errors
 * are printed, not thrown, so callers get no failure signal.
 */
package org.welredor.core.persistence;

import java.io.IOException;
import java.io.OutputStream;

import org.welredor.api.profile.ProfileFactory;
import org.welredor.api.profile.UserProfileGroup;
import org.openide.filesystems.FileAlreadyLockedException;
import org.openide.filesystems.FileObject;
import org.openide.filesystems.FileUtil;
import org.openide.util.Exceptions;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class ProfileHandler {
    
    /**
     * Tag of the root element in files and of the nested element in JML export.
     */
    private static final String profileElementName = "profile";  // NOI18N    
    private static final String version = "1.0"; // NOI18N    
    /**
     * Group name used by loadProfile and importFromJML; the working and history loaders use the
     * file's base name instead.
     */
    private static final String profileDefaultName = "WorkingProfile"; // NOI18N   
    
    public static void storeProfile(UserProfileGroup group, FileObject fo) {
        // A null group or file makes this a no-op, so nothing is opened or written.
        if (group == null || fo == null) return;
       
        OutputStream out = null;
        try {
            out = fo.getOutputStream();
            Document doc = PersistenceXMLUtil.getNewDocument();
            // Returning here still runs the finally block, so the already opened stream is closed.
            if (doc == null) return;
            
            Element profileElement = (Element)doc.appendChild(doc.createElement(profileElementName));
            profileElement.setAttribute("version", version);
            
            DsProfileParser.writeToXml(group, doc, profileElement);
            // Full user profiles also carry window system state after the data-storage section;
            // the working and history variants leave it out.
            WindowSystemParser.writeToXml(doc, profileElement);
            
            PersistenceXMLUtil.emitDocument(doc, out);

        } catch (FileAlreadyLockedException ex) {
            Exceptions.printStackTrace(ex);
        } catch (IOException ex) {
            Exceptions.printStackTrace(ex);
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ex) {
                    // A failed close is swallowed, as nothing follows it.
                    return;
                }
            }
        }
    }
    
    public static void storeWorkingProfile(UserProfileGroup group, FileObject fo) {
        if (group == null || fo == null) return;
       
        OutputStream out = null;
        try {
            out = fo.getOutputStream();
            Document doc = PersistenceXMLUtil.getNewDocument();
            if (doc == null) return;
            
            Element profileElement = (Element)doc.appendChild(doc.createElement(profileElementName));
            profileElement.setAttribute("version", version);
            
            DsProfileParser.writeToXml(group, doc, profileElement);
            PersistenceXMLUtil.emitDocument(doc, out);

        } catch (FileAlreadyLockedException ex) {
            Exceptions.printStackTrace(ex);
        } catch (IOException ex) {
            Exceptions.printStackTrace(ex);
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ex) {
                    return;
                }
            }
        }
    }
    
    public static void storeHistoryProfile(UserProfileGroup group, FileObject fo) {
        if (group == null || fo == null) return;
       
        OutputStream out = null;
        try {
            out = fo.getOutputStream();
            Document doc = PersistenceXMLUtil.getNewDocument();
            if (doc == null) return;
            
            Element profileElement = (Element)doc.appendChild(doc.createElement(profileElementName));
            profileElement.setAttribute("version", version);
            
            // Same layout as storeWorkingProfile; only the caller and target file differ.
            DsProfileParser.writeToXml(group, doc, profileElement);
            PersistenceXMLUtil.emitDocument(doc, out);

        } catch (FileAlreadyLockedException ex) {
            Exceptions.printStackTrace(ex);
        } catch (IOException ex) {
            Exceptions.printStackTrace(ex);
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ex) {
                    return;
                }
            }
        }
    }
    
    public static UserProfileGroup loadProfile(FileObject fo) {
        if (fo == null) return null;
        // Any null along the way (no file, no document, no root, wrong version) returns null,
        // which PersistenceManager turns into a fresh empty group.
        Document doc = PersistenceXMLUtil.loadDocument(FileUtil.toFile(fo));
        if (doc == null) return null;
        
        Element profileElement = PersistenceXMLUtil.getSingleElement(doc, profileElementName);
        if (profileElement == null) return null;
        if (!profileElement.hasAttribute("version")) return null;
        if (!profileElement.getAttribute("version").equals(version)) return null;
        
        // Window system state is handed to WindowSystemParser before the groups are read, whether
        // or not the caller later activates the returned group.
        WindowSystemParser.loadFromXml(doc, profileElement);
        return DsProfileParser.loadFromXml(doc, profileElement, ProfileFactory.getDefault().createUserProfileGroup(profileDefaultName));
    }
    
    public static UserProfileGroup loadWorkingProfile(FileObject fo) {
        if (fo == null) return null;
        Document doc = PersistenceXMLUtil.loadDocument(FileUtil.toFile(fo));
        if (doc == null) return null;
        
        Element profileElement = PersistenceXMLUtil.getSingleElement(doc, profileElementName);
        if (profileElement == null) return null;
        if (!profileElement.hasAttribute("version")) return null;
        if (!profileElement.getAttribute("version").equals(version)) return null;
        
        // Named after the file's base name, e.g. WorkingProfile.profile gives a group named
        // WorkingProfile.
        return DsProfileParser.loadFromXml(doc, profileElement, ProfileFactory.getDefault().createUserProfileGroup(fo.getName()));
    }
    
    public static UserProfileGroup loadHistoryProfile(FileObject fo) {
        if (fo == null) return null;
        Document doc = PersistenceXMLUtil.loadDocument(FileUtil.toFile(fo));
        if (doc == null) return null;
        
        Element profileElement = PersistenceXMLUtil.getSingleElement(doc, profileElementName);
        if (profileElement == null) return null;
        if (!profileElement.hasAttribute("version")) return null;
        if (!profileElement.getAttribute("version").equals(version)) return null;
        
        // e.g. DefaultHistory.profile yields a group named DefaultHistory.
        return DsProfileParser.loadFromXml(doc, profileElement, ProfileFactory.getDefault().createUserProfileGroup(fo.getName()));
    }
    
    /**
     * Writes only the versioned root element, which later loads as a group with no data-storage
     * profiles because the section is absent.
     */
    public static void createEmptyProfile(FileObject fo) {
        if (fo == null) return;
       
        OutputStream out = null;
        try {
            out = fo.getOutputStream();
            Document doc = PersistenceXMLUtil.getNewDocument();
            if (doc == null) return;
            
            Element profileElement = (Element)doc.appendChild(doc.createElement(profileElementName));
            profileElement.setAttribute("version", version);
            PersistenceXMLUtil.emitDocument(doc, out);

        } catch (FileAlreadyLockedException ex) {
            Exceptions.printStackTrace(ex);
        } catch (IOException ex) {
            Exceptions.printStackTrace(ex);
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ex) {
                    return;
                }
            }
        }
    }
    
    /**
     * Appends the profile element under the caller's root and writes nothing to disk; emitting the
     * document is left to the caller.
     */
    public static void exportToJML(UserProfileGroup group, Document doc, Element rootElement) {
        Element profileElement = (Element)rootElement.appendChild(doc.createElement(profileElementName));
        profileElement.setAttribute("version", version);
            
        DsProfileParser.writeToXml(group, doc, profileElement);
        WindowSystemParser.writeToXml(doc, profileElement);
    }
    
    public static UserProfileGroup importFromJML(Document doc, Element rootElement) {
        
        // Applies the same root and version rules as the file loaders, looking under the given
        // root element; a missing or mismatched element gives null.
        Element profileElement = PersistenceXMLUtil.getSingleElement(rootElement, profileElementName);
        if (profileElement == null) return null;
        if (!profileElement.hasAttribute("version")) return null;
        if (!profileElement.getAttribute("version").equals(version)) return null;
        
        WindowSystemParser.loadFromXml(doc, profileElement);
        // Like loadProfile, restores window system state first and names the group WorkingProfile.
        return DsProfileParser.loadFromXml(doc, profileElement, ProfileFactory.getDefault().createUserProfileGroup(profileDefaultName));
    }
}
