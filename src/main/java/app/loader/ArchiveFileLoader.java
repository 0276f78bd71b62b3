/*
 * Implements the FileLoader hooks by resolving the requested name as a path on its own, apart from
 * the base file, and passing its canonical form to a debug log call.
 */
package app.loader;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public class ArchiveFileLoader extends FileLoader {

    public ArchiveFileLoader(File file) {
        super(file);
    }


    @Override
    public InputStream openResource(File file, String name) throws IOException {

        // A relative name resolves against the process working directory, not against the base
        // file argument.
        File fileArchive = new File(name);
        String fileCanonicalPath = fileArchive.getCanonicalPath();
        com.free.d101base.utils.AdLog.debug("gecko-debug-tag", "MyArchiveFileLoader, file:", fileCanonicalPath);

        return null;
    }

    @Override
    public boolean hasResource(File file, String name) throws IOException {
        File fileArchive = new File(name);
        String fileCanonicalPath = fileArchive.getCanonicalPath();

        return false;
    }

}
