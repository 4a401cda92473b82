// Stand-in for com.amazonaws.util.Md5Utils (AWS Android SDK core): the Base64 MD5 of a file, as the
// Content-MD5 header carries it.
package com.amazonaws.util;

import com.amazonaws.services.s3.internal.MD5DigestCalculatingInputStream;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public final class Md5Utils {
    private Md5Utils() {
    }

    public static String md5AsBase64(File file) throws IOException {
        try (MD5DigestCalculatingInputStream in = new MD5DigestCalculatingInputStream(new FileInputStream(file))) {
            byte[] buffer = new byte[8192];
            while (in.read(buffer) != -1) {
                // the stream digests what it hands on
            }
            return Base64.encodeAsString(in.getMd5Digest());
        }
    }
}
