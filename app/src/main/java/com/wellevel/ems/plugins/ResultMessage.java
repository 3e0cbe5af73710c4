/*
 * Plain holder for a result code, a message and arbitrary result data.
 */
package com.wellevel.ems.plugins;

public class ResultMessage {
    public int code;
    public String msg;
    public Object resultData;
}
