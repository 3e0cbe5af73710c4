/*
 * Generic callback whose single method receives the Task it is reporting on.
 */
package com.wellevel.ems.tasks;

public interface OnCompleteListener<TResult> {

    void onComplete(Task<TResult> task);
}
