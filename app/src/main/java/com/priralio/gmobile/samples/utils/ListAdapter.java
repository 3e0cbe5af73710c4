/*
 * Abstract ArrayAdapter base that keeps the context and row layout id given at construction and
 * leaves building each row's view to subclasses.
 */
package com.priralio.gmobile.samples.utils;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import java.util.List;

public abstract class ListAdapter<T> extends ArrayAdapter<T> {

    private Context mContext;
    /**
     * Starts as the constructor's layout id and is read back through getResourceId.
     */
    private int mResourceId;

    public ListAdapter(Context context, int resourceId, List<T> objects) {
        super(context, resourceId, objects);
        mContext = context;
        mResourceId = resourceId;
    }

    public ListAdapter(Context context, int resourceId, T[] objects) {
        super(context, resourceId, objects);
        mContext = context;
        mResourceId = resourceId;
    }

    @Override
    public T getItem(int position) {
        return super.getItem(position);
    }

    @Override
    public Context getContext() {
        return mContext;
    }

    public int getResourceId() {
        return mResourceId;
    }

    /**
     * Changes only this field; the layout id already passed to the ArrayAdapter superclass stays
     * the same.
     */
    public void setResourceId(int resourceId) {
        mResourceId = resourceId;
    }

    /**
     * Re-declared abstract so every concrete subclass must build its own row views.
     */
    @Override
    public abstract View getView(int position, View convertView, ViewGroup parent);

}
