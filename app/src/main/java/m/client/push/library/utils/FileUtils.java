/*
 * Reads key=value settings from an app asset and uses them to look up the application id in the
 * bundled license file, falling back to the package name.
 */
package m.client.push.library.utils;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.StringTokenizer;

public class FileUtils {
    public static final String APP_LICENSE_MCORE_PATH = "res/mcore.mobile.lic";

    /**
     * Each line is split on '=' with StringTokenizer, so '=' cannot appear inside a key or a
     * value. Both parts are trimmed, and a key token beginning with # is skipped. Blank lines
     * yield no tokens, and a later duplicate key overwrites the earlier one.
     */
    public static HashMap<String, String> readFileByLineFromAsset(Context context, String fileName) throws IOException {
        HashMap<String, String> aHashMap = new HashMap<String, String>();
        InputStream inputStream = context.getAssets().open(fileName, AssetManager.ACCESS_BUFFER);
        DataInputStream in = new DataInputStream(inputStream);
        BufferedReader br = new BufferedReader(new InputStreamReader(in));

        String strLine;
        while ((strLine = br.readLine()) != null) {
            StringTokenizer st = new StringTokenizer(strLine, "=");
            while (st.hasMoreTokens()) {
                String key = st.nextToken().trim(); // 키 값
                if (key.startsWith("#")) {
                    continue;
                }
                // A non-comment key needs a value after '='; otherwise nextToken throws
                // NoSuchElementException.
                String value = st.nextToken().trim(); // 해당 키 값에 대한 세팅값
                aHashMap.put(key, value);
            }
        }
        inputStream.close();
        in.close();
        br.close();

        return aHashMap;
    }

    /**
     * Returns the package name only when the asset cannot be read; if the file has no
     * application_id, the map lookup yields null.
     */
    public static String getAppIdFromLicense(Context context) {
        String rtnVal = context.getPackageName();
        try {
            rtnVal = readFileByLineFromAsset(context, APP_LICENSE_MCORE_PATH).get("application_id");
        } catch (IOException e) {
            e.printStackTrace();
        }
        return rtnVal;
    }
}
