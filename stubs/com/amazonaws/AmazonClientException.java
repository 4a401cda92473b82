// Stand-in for com.amazonaws.AmazonClientException (AWS Android SDK core): a failure on the client
// side, e.g. a file that can't be read or an upload that doesn't verify.
package com.amazonaws;

public class AmazonClientException extends RuntimeException {
    public AmazonClientException(String message) {
        super(message);
    }

    public AmazonClientException(String message, Throwable cause) {
        super(message, cause);
    }
}
