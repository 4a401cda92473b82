// Stand-in for com.amazonaws.services.s3.internal.S3MetadataResponseHandler (AWS Android SDK s3):
// turns the headers of the S3 stand-in's answer into the object's metadata (x-amz-meta-* headers
// as user metadata).
package com.amazonaws.services.s3.internal;

import com.amazonaws.services.s3.model.ObjectMetadata;

import java.util.Map;

public class S3MetadataResponseHandler {
    private static final String USER_METADATA_PREFIX = "x-amz-meta-";

    public ObjectMetadata handle(Map<String, String> headers) {
        ObjectMetadata metadata = new ObjectMetadata();
        for (Map.Entry<String, String> header : headers.entrySet()) {
            String name = header.getKey();
            if (name.regionMatches(true, 0, USER_METADATA_PREFIX, 0, USER_METADATA_PREFIX.length())) {
                metadata.getUserMetadata().put(name.substring(USER_METADATA_PREFIX.length()), header.getValue());
            } else {
                metadata.getRawMetadata().put(name, header.getValue());
            }
        }
        return metadata;
    }
}
