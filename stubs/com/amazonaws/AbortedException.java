// Stand-in for com.amazonaws.AbortedException (AWS Android SDK core): a request given up on the
// client side. The selfie upload ignores it when closing its stream.
package com.amazonaws;

public class AbortedException extends AmazonClientException {
    public AbortedException(String message) {
        super(message);
    }
}
