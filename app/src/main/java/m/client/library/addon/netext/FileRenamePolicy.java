/*
 * Creates a file that did not exist before. If the requested name is taken, it adds a counter in
 * parentheses before the extension and tries again.
 */
package m.client.library.addon.netext;

import java.io.File;
import java.io.IOException;

public class FileRenamePolicy {
    public File rename(File f) {
        if (createNewFile(f)) {
            return f;
        }

        String name = f.getName();
        String dotExt = "";
        String rawName = "";

        // The name is split at the last dot so that only the final extension moves to the end. For
        // report.tar.gz the base is report.tar and the suffix is .gz, so the first new name tried
        // is report.tar(1).gz.
        int dotIndex = name.lastIndexOf(".");
        if (dotIndex != -1) {
            rawName = name.substring(0, dotIndex);
            dotExt = name.substring(dotIndex);
        } else {
            rawName = name;
        }

        int index = 0;
        // The first pass tests the original name again, and the counter stops at 9999. The
        // returned f is the last name tried.
        while (!createNewFile(f) && index < 9999) {
            f = new File(f.getParent(), rawName + "(" + (++index) + ")" + dotExt);
        }
        return f;
    }

    /**
     * Returns false both when the file already exists and when creation throws an IOException, so
     * the caller moves on to the next name in either case.
     */
    private boolean createNewFile(File f) {
        try {
            return f.createNewFile();
        } catch (IOException err) {
            return false;
        }
    }
}
