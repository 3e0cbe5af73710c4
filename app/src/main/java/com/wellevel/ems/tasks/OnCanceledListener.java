/*
 * Callback interface with a single void method that takes no arguments.
 */
package com.wellevel.ems.tasks;

public interface OnCanceledListener {

    void onCanceled();

}
