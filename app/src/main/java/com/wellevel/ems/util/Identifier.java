package com.wellevel.ems.util;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;

/**
 * Resolves Android resource ids from their names at run time through Resources.getIdentifier, and
 * loads string, drawable and color values by name. Each id lookup comes in two forms: one takes an
 * explicit package and the other defaults to the package of the constructor's context. The value
 * getters build on the single-argument id lookups, so they always search the app's own package.
 */
public class Identifier {
    private static final String TYPE_ID = "id";
    private static final String TYPE_STRING = "string";
    private static final String TYPE_DRAWABLE = "drawable";
    private static final String TYPE_LAYOUT = "layout";
    private static final String TYPE_COLOR = "color";

    private Context context;
    private Resources res;
    private String defaultPackageName;

    public Identifier(Context context) {
        this.context = context;
        res = context.getResources();
        defaultPackageName = context.getPackageName();
    }

    /**
     * getIdentifier returns 0 when no resource of that name and type exists in the package, and
     * every id method passes that 0 through unchanged.
     */
    public int getId(String pkg, String name) {
        return res.getIdentifier(name, TYPE_ID, pkg);
    }

    public int getId(String name) {
        return getId(defaultPackageName, name);
    }

    public int getStringId(String pkg, String name) {
        return res.getIdentifier(name, TYPE_STRING, pkg);
    }

    public int getStringId(String name) {
        return getStringId(defaultPackageName, name);
    }

    public int getDrawableId(String pkg, String name) {
        return res.getIdentifier(name, TYPE_DRAWABLE, pkg);
    }

    public int getDrawableId(String name) {
        return getDrawableId(defaultPackageName, name);
    }

    public int getLayoutId(String pkg, String name) {
        return res.getIdentifier(name, TYPE_LAYOUT, pkg);
    }

    public int getLayoutId(String name) {
        return getLayoutId(defaultPackageName, name);
    }

    public int getColorId(String pkg, String name) {
        return res.getIdentifier(name, TYPE_COLOR, pkg);
    }

    public int getColorId(String name) {
        return getColorId(defaultPackageName, name);
    }

    /**
     * A name that resolves to 0 makes Resources.getString throw Resources.NotFoundException rather
     * than return null.
     */
    public String getString(String name) {
        return res.getString(getStringId(name));
    }

    /**
     * The objects fill the string's format placeholders as String.format does, so a resource "%1$d
     * items" with 3 gives "3 items".
     */
    public String getString(String name, Object... objects) {
        return res.getString(getStringId(name), objects);
    }

    public Drawable getDrawable(String name) {
        return ContextCompat.getDrawable(context, getDrawableId(name));
    }

    /**
     * Returns the resolved ARGB color int, not a resource id.
     */
    public int getColor(String name) {
        return ContextCompat.getColor(context, getColorId(name));
    }
}
