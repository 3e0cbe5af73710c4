/*
 * Reads values from a JSONObject parsed from the app manifest and prints it. get performs a direct
 * lookup on the top level only. find searches by key through nested objects. show prints the whole
 * tree with indentation that grows with depth. find and show recurse into any value that is itself
 * a JSONObject.
 */
package m.client.android.library.core.utils;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * App Manifest Parsing Util
 *
 *
 */
public class XMLUtils
{
    /**
     * Number of padding units added per nesting level in show.
     */
    static final int DEFAULT_INTENT_SPACE = 4;

    public static Object get(JSONObject jObj, String strKey)
    {
        Object result = null;
        if (jObj == null)
        {
            Logger.print("you have to parse the appmanifest, before getting the value !!");
            return null;
        }

        try
        {
            // A missing key raises JSONException, which is printed, so the caller receives null.
            result = jObj.get(strKey);
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
        return result;
    }

    public static Object find(JSONObject jObj, String strKey)
    {
        if (jObj == null)
        {
            return null;
        }

        Object result = null;
        Object value = null;

        // Depth-first search: at each key, either the key matches case-insensitively or any nested
        // JSONObject is searched; the first non-null hit ends the loop, so key iteration order
        // decides between duplicates.
        Iterator itKey = jObj.keys();
        while (itKey.hasNext())
        {
            String key = (String) itKey.next();

            try
            {
                value = jObj.get(key);
            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }
            if (key.equalsIgnoreCase(strKey))
            {
                result = value;
            }
            else
            {
                if (value instanceof JSONObject)
                {
                    JSONObject temp = (JSONObject) value;
                    result = find(temp, strKey);
                }
                else
                {
                    result = null;
                }
            }

            if (result != null)
            {
                break;
            }
        }

        // Non-object hits are returned as their String form, so a number, boolean or JSONArray
        // comes back as text; a matched nested object is returned as is.
        if (!(result instanceof JSONObject) && result != null)
        {
            result = String.valueOf(result);
        }

        return result;
    }

    /**
     * Prints all
     *
     * @param jObj
     * @param iNumOfSpace
     */
    public static void show(JSONObject jObj, int iNumOfSpace)
    {
        if (jObj == null)
        {
            return;
        }

        Iterator itKey = jObj.keys();
        // Indentation is iNumOfSpace levels times DEFAULT_INTENT_SPACE units, for example depth 2
        // gives 8.
        String strSpace = Utils.getPadding(iNumOfSpace * DEFAULT_INTENT_SPACE);

        while (itKey.hasNext())
        {
            String key = (String) itKey.next();
            Object value = null;
            try
            {
                value = jObj.get(key);
            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }

            if (value instanceof JSONObject)
            {
                JSONObject temp = (JSONObject) value;

                // Nested objects are framed by Start and End lines at the parent's indentation,
                // with their contents printed one level deeper.
                Logger.print(strSpace + "[Start] : " + key);
                show(temp, iNumOfSpace + 1);
                Logger.print(strSpace + "[End] : " + key);
            }
            else
            {
                Logger.print(strSpace + key + " : " + value.toString());
            }

        }

    }

}
