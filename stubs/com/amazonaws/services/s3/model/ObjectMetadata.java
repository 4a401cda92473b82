// Stand-in for com.amazonaws.services.s3.model.ObjectMetadata (AWS Android SDK s3): the headers an
// object is sent or stored with (raw metadata, x-amz-meta-* user metadata) and its dates. The selfie
// upload fills in content type, length and MD5 itself; the request's dates are never set here.
package com.amazonaws.services.s3.model;

import java.util.Date;
import java.util.Map;
import java.util.TreeMap;

public class ObjectMetadata {
    public static final String KMS_SERVER_SIDE_ENCRYPTION = "aws:kms";

    private final Map<String, Object> metadata = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
    private final Map<String, String> userMetadata = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
    private Date httpExpiresDate;
    private Date expirationTime;

    public ObjectMetadata() {
    }

    /** The headers themselves, live: the caller reads and writes them. */
    public Map<String, Object> getRawMetadata() {
        return metadata;
    }

    public Map<String, String> getUserMetadata() {
        return userMetadata;
    }

    public Date getHttpExpiresDate() {
        return httpExpiresDate;
    }

    public Date getExpirationTime() {
        return expirationTime;
    }
}
