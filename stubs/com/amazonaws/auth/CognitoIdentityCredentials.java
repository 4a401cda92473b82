// Part of the Cognito stand-in (no such class in the AWS SDK): the temporary credentials issued to
// one Cognito identity. The AWS service stand-ins (SNS, S3) keep their data in the files dir of the
// app the identity belongs to, which these credentials carry.
package com.amazonaws.auth;

import java.io.File;

public final class CognitoIdentityCredentials implements AWSCredentials {
    private final String identityId;
    private final String accessKeyId;
    private final String secretKey;
    private final String sessionToken;
    private final File accountDir;

    CognitoIdentityCredentials(String identityId, String accessKeyId, String secretKey, String sessionToken, File accountDir) {
        this.identityId = identityId;
        this.accessKeyId = accessKeyId;
        this.secretKey = secretKey;
        this.sessionToken = sessionToken;
        this.accountDir = accountDir;
    }

    public String getIdentityId() {
        return identityId;
    }

    @Override
    public String getAWSAccessKeyId() {
        return accessKeyId;
    }

    @Override
    public String getAWSSecretKey() {
        return secretKey;
    }

    public String getSessionToken() {
        return sessionToken;
    }

    /** Where the service stand-ins keep this account's data: the app's files dir. */
    public File getAccountDir() {
        return accountDir;
    }
}
