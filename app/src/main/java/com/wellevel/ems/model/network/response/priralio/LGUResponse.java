/*
 * Generic wrapper pairing a Header with a typed body; each getter throws IllegalStateException
 * instead of returning null when its part was absent from the JSON.
 */
package com.wellevel.ems.model.network.response.priralio;

/**
 * A response wrapper holding a header and a body.
 */
@SuppressWarnings("unused")
public class LGUResponse<T> {

    private Header head;

    private T body;

    public Header getHeader() {
        if (head == null) {
            throw new IllegalStateException("head is null.");
        }
        return head;
    }

    public T getBody() {
        if (body == null) {
            throw new IllegalStateException("body is null.");
        }
        return body;
    }
}
