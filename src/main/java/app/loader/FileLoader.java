/*
 * Base for loaders that read named resources beneath one base file: the final openStream and
 * exists methods hand the stored file to the openResource and hasResource hooks that subclasses
 * supply.
 */
package app.loader;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public abstract class FileLoader {

    public File file;

    public FileLoader(File file) {
        this.file = file;
    }

    public final InputStream openStream(String name) throws IOException {
        return openResource(file, name);
    }

    public final boolean exists(String name) throws IOException {
        return hasResource(file, name);
    }

    public abstract InputStream openResource(File file, String name) throws IOException;

    public abstract boolean hasResource(File file, String name) throws IOException;

}
