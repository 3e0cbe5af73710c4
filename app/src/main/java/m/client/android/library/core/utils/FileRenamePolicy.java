/*
 * Picks a free file name by adding a counter before the extension while the candidate exists.
 */
package m.client.android.library.core.utils;

import java.io.File;

public class FileRenamePolicy {
    public File rename(File oldFile) {
        String  name   = oldFile.getName( );
        String  name1  = name;
        String  name2  = "";

        // 파일명과 확장자 분리 
        int dot = name.lastIndexOf(".");
        if (dot != -1) {
            name1 = name.substring(0, dot);     // 마지막 "." 왼쪽
            name2 = name.substring(dot);        // 마지막 "." 오른쪽 ("." 포함)
        }

        if (oldFile.exists()) {
            File newFile = null;
            int  count   = 0;
            // Each try rebuilds from the base name, so "a.txt" becomes "a(1).txt", then
            // "a(2).txt"; after 9999 tries the last candidate is returned even if it exists.
            while (oldFile.exists() && count < 9999) {
                count++;
                name = name1 + "(" + count + ")" + name2;
                newFile = new File(oldFile.getParent(), name);
                oldFile = newFile;
            }
        }
        return oldFile;
    }
}
