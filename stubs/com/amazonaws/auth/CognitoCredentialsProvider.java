// Stand-in for com.amazonaws.auth.CognitoCredentialsProvider (AWS Android SDK auth), whose Cognito
// service can't be reached here. Any identity pool id is accepted (the app keeps a placeholder). On
// first use it makes an identity id ("<region>:<uuid>") and temporary credentials for it; this base
// class keeps the identity in memory only.
package com.amazonaws.auth;

import android.content.Context;

import com.amazonaws.regions.Regions;

import java.security.SecureRandom;
import java.util.Locale;
import java.util.UUID;

public class CognitoCredentialsProvider {
    protected final Context context;
    private final String identityPoolId;
    private final Regions region;
    private String identityId;
    private CognitoIdentityCredentials credentials;

    protected CognitoCredentialsProvider(Context context, String identityPoolId, Regions region) {
        if (identityPoolId == null || identityPoolId.isEmpty()) {
            throw new IllegalArgumentException("identityPoolId must not be empty");
        }
        this.context = context.getApplicationContext();
        this.identityPoolId = identityPoolId;
        this.region = region;
    }

    public String getIdentityPoolId() {
        return identityPoolId;
    }

    public synchronized String getIdentityId() {
        if (identityId == null) {
            identityId = loadIdentityId();
            if (identityId == null) {
                identityId = region.getName() + ":" + UUID.randomUUID();
                saveIdentityId(identityId);
            }
        }
        return identityId;
    }

    /** Temporary credentials for this identity; the same ones until refresh(). */
    public synchronized AWSCredentials getCredentials() {
        if (credentials == null) {
            SecureRandom random = new SecureRandom();
            credentials = new CognitoIdentityCredentials(getIdentityId(),
                    "ASIA" + randomHex(random, 8).toUpperCase(Locale.ROOT),
                    randomHex(random, 20), randomHex(random, 32), context.getFilesDir());
        }
        return credentials;
    }

    public synchronized void refresh() {
        credentials = null;
    }

    protected String loadIdentityId() {
        return null;
    }

    protected void saveIdentityId(String identityId) {
    }

    private static String randomHex(SecureRandom random, int bytes) {
        byte[] buffer = new byte[bytes];
        random.nextBytes(buffer);
        StringBuilder sb = new StringBuilder();
        for (byte b : buffer) sb.append(String.format("%02x", b));
        return sb.toString();
    }
}
