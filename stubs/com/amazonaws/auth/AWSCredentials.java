// Stand-in for com.amazonaws.auth.AWSCredentials (AWS Android SDK core): the keys a client signs
// its requests with.
package com.amazonaws.auth;

public interface AWSCredentials {
    String getAWSAccessKeyId();

    String getAWSSecretKey();
}
