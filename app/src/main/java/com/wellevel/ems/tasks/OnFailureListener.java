/*
 * Callback interface whose single method receives the Exception being reported.
 */
package com.wellevel.ems.tasks;

public interface OnFailureListener {

    void onFailure(Exception e);
}
