/*
 * Result header of a response; a missing result_code stays 0, so isSuccessful is false, and a null
 * message reads as empty.
 */
package com.wellevel.ems.model.network.response.priralio;

@SuppressWarnings("unused")
public class Header {

    private int result_code;

    private String result_msg;

    public int getReturnCode() {
        return result_code;
    }

    public String getReturnDesc() {
        return result_msg == null ? "" : result_msg;
    }

    public boolean isSuccessful() {
        return result_code == 200;
    }

}
