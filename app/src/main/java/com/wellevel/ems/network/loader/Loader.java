/*
 * A blocking load returning T, plus a way to cancel it.
 */
package com.wellevel.ems.network.loader;

import java.io.IOException;

public interface Loader<T> {

    T load() throws IOException;

    void cancel();

}
