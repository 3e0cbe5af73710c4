/*
 * Base activity that looks up layouts, view ids, strings and drawables by resource name instead of
 * by generated id. Each lookup is handed to an Identifier that is built from the application
 * context in onCreate. Because every lookup uses that field, none of these methods may be called
 * before onCreate has run.
 */
package com.wellevel.ems.app.activity;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.wellevel.ems.util.Identifier;

public abstract class IdentifierActivity extends AppCompatActivity {
    private Identifier identifier;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        identifier = new Identifier(getApplicationContext());
    }
    
    public void setContentView(String layoutName) {
        int layoutId = identifier.getLayoutId(layoutName);
        super.setContentView(layoutId);
    }
    
    public <T extends View> T findViewById(String idName) {
        int id = identifier.getId(idName);
        return super.findViewById(id);
    }
    
    public int getId(String resType, String name) {
        // The argument order flips here: this overload takes (resType, name), while Identifier
        // takes (name, resType). The other two-argument overloads below do the same.
        return identifier.getId(name, resType);
    }
    
    public int getId(String name) {
        return identifier.getId(name);
    }
    
    public int getStringId(String resType, String name) {
        return identifier.getStringId(name, resType);
    }
    
    public int getStringId(String name) {
        return identifier.getStringId(name);
    }
    
    public int getDrawableId(String resType, String name) {
        return identifier.getDrawableId(name, resType);
    }
    
    public int getDrawableId(String name) {
        return identifier.getDrawableId(name);
    }
    
    public int getLayoutId(String resType, String name) {
        return identifier.getLayoutId(name, resType);
    }
    
    public int getLayoutId(String name) {
        return identifier.getLayoutId(name);
    }
    
    public String getString(String stringName) {
        int id = getStringId(stringName);
        // Turns the name into an id first, then uses the platform getString(int). The varargs
        // version below passes the values through as format arguments.
        return getString(id);
    }
    
    public String getString(String stringName, Object... values) {
        int id = getStringId(stringName);
        return getString(id, values);
    }
    
    public Drawable getDrawable(String drawableName) {
        // The drawable is resolved with the application context, so it picks up the application's
        // theme rather than this activity's theme.
        Context context = getApplicationContext();
        int id = getDrawableId(drawableName);
        return ContextCompat.getDrawable(context, id);
    }
}
