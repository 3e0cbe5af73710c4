/*
 * Base for one-shot Retrofit loaders of LGU responses. load gets the subclass's Call from call()
 * and executes it synchronously. It rejects an unsuccessful response or a null body, header or
 * inner body, lets onPreProcess work on the body, then returns it. The stored call also lets
 * cancel stop a call that has started.
 */
package com.wellevel.ems.network.loader;

import com.wellevel.ems.model.network.response.priralio.LGUResponse;

import java.io.IOException;

import retrofit2.Call;
import retrofit2.Response;

public abstract class LGULoader<T extends LGUResponse> implements Loader<T> {

    /**
     * Set once by load; a non-null value marks the loader as used.
     */
    private Call<T> call;

    @Override
    public void cancel() {

        // cancel.
        if (call != null && call.isExecuted() && !call.isCanceled()) {
            call.cancel();
        }

    }

    @Override
    public T load() throws IOException {

        // Reuse is rejected: a second load throws instead of sending the request again.
        if (call != null) {
            throw new IllegalStateException("This loader is already called.");
        }

        call = call();

        final Response<T> response = call.execute();

        if (!response.isSuccessful()) {
            throw new IllegalStateException("Response is not successful.");
        }

        // == check null exception. if response is wrong, throw exception.
        checkResponse(response.body());

        // == pre-process.
        onPreProcess(response.body());

        return response.body();
    }

    private void checkResponse(final T response) {

        if (response == null) {
            throw new IllegalStateException("ResponseBody is null.");
        }

        if (response.getHeader() == null) {
            throw new IllegalStateException("header is null.");
        }

        if (response.getBody() == null) {
            throw new IllegalStateException("body is null.");
        }
    }

    /**
     * Builds the request; invoked once per loader, from load.
     */
    protected abstract Call<T> call();

    protected void onPreProcess(final T response) {

    }
}
