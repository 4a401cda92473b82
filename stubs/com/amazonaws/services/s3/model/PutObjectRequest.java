// Stand-in for com.amazonaws.services.s3.model.PutObjectRequest (AWS Android SDK s3): a file to
// store in a bucket under a key, with optional metadata. The selfie upload reads the request's other
// parts (stream, ACLs, storage class, redirect), which it never sets, so they stay empty here.
package com.amazonaws.services.s3.model;

import java.io.File;
import java.io.InputStream;

public class PutObjectRequest {
    private final File file;
    private final String bucketName;
    private final String key;
    private InputStream inputStream;
    private ObjectMetadata metadata;
    private CannedAccessControlList cannedAcl;
    private AccessControlList accessControlList;
    private String storageClass;
    private String redirectLocation;

    public PutObjectRequest(File file, String bucketName, String key) {
        this.file = file;
        this.bucketName = bucketName;
        this.key = key;
    }

    public String getBucketName() {
        return bucketName;
    }

    public String getKey() {
        return key;
    }

    public File getFile() {
        return file;
    }

    public InputStream getInputStream() {
        return inputStream;
    }

    public ObjectMetadata getMetadata() {
        return metadata;
    }

    public void setMetadata(ObjectMetadata metadata) {
        this.metadata = metadata;
    }

    public CannedAccessControlList getCannedAcl() {
        return cannedAcl;
    }

    public AccessControlList getAccessControlList() {
        return accessControlList;
    }

    public String getStorageClass() {
        return storageClass;
    }

    public String getRedirectLocation() {
        return redirectLocation;
    }
}
