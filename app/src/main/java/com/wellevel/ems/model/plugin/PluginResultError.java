/*
 * Plugin error result holding two strings, a throwable text and a user-readable message, which are
 * turned into JSON by the inherited Gson conversion.
 */
package com.wellevel.ems.model.plugin;

public class PluginResultError extends PluginResultData {

    private String throwable;

    private String userReadableMessage;

    public String getThrowable() {
        return throwable;
    }

    public String getUserReadableMessage() {
        return userReadableMessage;
    }

    public void setThrowable(String throwable) {
        this.throwable = throwable;
    }

    public void setUserReadableMessage(String userReadableMessage) {
        this.userReadableMessage = userReadableMessage;
    }
}
