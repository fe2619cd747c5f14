package org.welredor.core.persistence;

import java.io.File;
import java.nio.file.Files;

import org.openide.filesystems.LocalFileSystem;
import org.openide.filesystems.Repository;

/**
 * A configuration filesystem on disk for the tests, as the platform's user dir is.
 */
public class TestRepository extends Repository {

    public TestRepository() throws Exception {
        super(localFileSystem());
    }

    private static LocalFileSystem localFileSystem() throws Exception {
        LocalFileSystem fs = new LocalFileSystem();
        File dir = Files.createTempDirectory("config").toFile();
        dir.deleteOnExit();
        fs.setRootDirectory(dir);
        return fs;
    }
}
