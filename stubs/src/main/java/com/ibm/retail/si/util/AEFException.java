/*
 * Stand-in for the session server's error type (outside code that cannot be had): a checked
 * exception with a description, an error code and an extended code.
 */
package com.ibm.retail.si.util;

public class AEFException extends Exception {

    private final int errorCode;
    private final int errorCodeExtended;

    public AEFException(String description, int errorCode, int errorCodeExtended) {
        super(description);
        this.errorCode = errorCode;
        this.errorCodeExtended = errorCodeExtended;
    }

    public AEFException(String description, int errorCode) {
        this(description, errorCode, 0);
    }

    public String getDescription() {
        return getMessage();
    }

    public int getErrorCode() {
        return errorCode;
    }

    public int getErrorCodeExtended() {
        return errorCodeExtended;
    }

    public String toString() {
        return "AEFException: " + getMessage() + " (code=" + errorCode + ", extended=" + errorCodeExtended + ")";
    }
}
