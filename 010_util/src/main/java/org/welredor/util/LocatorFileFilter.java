package org.welredor.util;

import java.io.File;

import javax.swing.filechooser.FileFilter;

import org.openide.util.NbBundle;

/**
 * Ein Dateifilter zur Auswahl von Dateien mit bestimmter Endung.
 */
public final class LocatorFileFilter extends FileFilter {
    private final String fullDescription;
    private final String extsDescription;
    private final int count;
    private final String[] lowCaseFileExts;

    /**
     * The description gets the extension in upper case, for example "pdf" becomes "PDF".
     */
    public LocatorFileFilter(String requiredFileType) {
        this(
                NbBundle.getMessage(
                        LocatorFileFilter.class, "LocatorFileFilter.defaultDescription", requiredFileType.toUpperCase()
                ),
                requiredFileType
        );
    }

    /**
     * Konstruktor.
     *
     * @param fullDescription Volle Beschreibung.
     * @param requiredFileType Dateiendung, die akzeptiert wird.
     */
    public LocatorFileFilter(String fullDescription, String requiredFileType) {
        // The extension is given without a dot.
        this(fullDescription, new String[]{requiredFileType});
    }

    /**
     * Konstruktor.
     *
     * @param fullDescription Volle Beschreibung.
     * @param requiredFileTypes Dateiendungen, die akzeptiert werden.
     */
    public LocatorFileFilter(String fullDescription, String[] requiredFileTypes) {
        this.fullDescription = fullDescription;

        count = requiredFileTypes.length;
        lowCaseFileExts = new String[count];
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < count; i++) {
            // Stored in lower case with a leading dot, so "TXT" matches "notes.txt". Two types
            // give the listing "*.csv, *.txt".
            lowCaseFileExts[i] = "." + requiredFileTypes[i].toLowerCase();
            sb.append("*").append(lowCaseFileExts[i]);
            if (i + 1 < count) {
                sb.append(", ");
            }
        }

        extsDescription = sb.toString();
    }

    /**
     * Whether the given file is accepted by this filter.
     *
     * @param f Die zu prufende Datei.
     * @return Ob die Datei akzeptiert wird.
     */
    @Override
    public boolean accept(File f) {
        // Directories are accepted so the chooser can still navigate into them.
        if (f.isDirectory()) {
            return true;
        }

        // The match ignores case. Only the end of the path matters, because endsWith is used.
        String lowCaseAbsolutePath = f.getAbsolutePath().toLowerCase();

        for (int i = 0; i < count; i++) {
            if (lowCaseAbsolutePath.endsWith(lowCaseFileExts[i])) {
                return true;
            }
        }
        return false;
    }

    /**
     * The description of this filter.
     *
     * @return Liefert eine Komplettbeschreibung des Filters.
     */
    @Override
    public String getDescription() {
        return NbBundle.getMessage(
                LocatorFileFilter.class, "LocatorFileFilter.descriptionAndExtensions", fullDescription, extsDescription
        );
    }
}
