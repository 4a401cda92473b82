// Stand-in for com.amazonaws.AmazonServiceException (AWS Android SDK core): a request the service
// stand-in turned down, with the service's error code (e.g. "NotFound", "InvalidParameter") and
// HTTP status.
package com.amazonaws;

public class AmazonServiceException extends AmazonClientException {
    private final String errorCode;
    private final int statusCode;

    public AmazonServiceException(String message, String errorCode, int statusCode) {
        super(message + " (Service: " + errorCode + "; Status Code: " + statusCode + ")");
        this.errorCode = errorCode;
        this.statusCode = statusCode;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public int getStatusCode() {
        return statusCode;
    }
}
