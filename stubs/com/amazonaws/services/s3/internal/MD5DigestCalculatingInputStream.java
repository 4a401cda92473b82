// Stand-in for com.amazonaws.services.s3.internal.MD5DigestCalculatingInputStream (AWS Android SDK
// s3): hands the wrapped stream's bytes on and computes their MD5 (the JDK's DigestInputStream).
package com.amazonaws.services.s3.internal;

import java.io.InputStream;
import java.security.DigestInputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5DigestCalculatingInputStream extends DigestInputStream {
    public MD5DigestCalculatingInputStream(InputStream in) {
        super(in, md5());
    }

    /** The MD5 of the bytes read so far. */
    public byte[] getMd5Digest() {
        return getMessageDigest().digest();
    }

    private static MessageDigest md5() {
        try {
            return MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
