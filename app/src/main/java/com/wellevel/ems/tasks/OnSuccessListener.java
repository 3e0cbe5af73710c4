/*
 * Generic callback whose single method receives the whole Task, not a bare result value.
 */
package com.wellevel.ems.tasks;

public interface OnSuccessListener<TResult> {

    void onSuccess(Task<TResult> task);

}
