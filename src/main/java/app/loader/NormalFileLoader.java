/*
 * Serves files from a res subdirectory of the base directory and refuses any name whose canonical
 * path leaves that base.
 */
package app.loader;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class NormalFileLoader extends FileLoader {

    public NormalFileLoader(File file) {
        super(file);
    }

    @Override
    public InputStream openResource(File file, String name) throws IOException {
        // Example: base /data/app and name ../../x give /data/app/res/../../x, which is
        // canonically /data/x and fails the prefix check; the trailing separator also rejects a
        // sibling such as /data/app2.
        File fileResource = new File(file, "res" + File.separator + name);

        // 目标文件必须位于基础目录之内，防止路径穿越
        if (!fileResource.getCanonicalPath().startsWith(file.getCanonicalPath() + File.separator)) {
            throw new IOException("file not found");
        }
        com.free.d101base.utils.AdLog.debug("gecko-debug-tag", "NormalFileLoader, file:", fileResource.getAbsolutePath());
        return new FileInputStream(fileResource.getCanonicalFile());
    }

    @Override
    public boolean hasResource(File file, String name) throws IOException {
        File fileResource = new File(file, "res" + File.separator + name);
        return fileResource.exists();
    }

}
