// Stand-in for com.amazonaws.services.s3.model.PutObjectResult (AWS Android SDK s3): what the S3
// stand-in answers for a stored object (ETag = hex MD5 of the stored bytes).
package com.amazonaws.services.s3.model;

public class PutObjectResult {
    private String eTag;
    private String contentMd5;
    private ObjectMetadata metadata;

    public PutObjectResult() {
    }

    public String getETag() {
        return eTag;
    }

    public void setETag(String eTag) {
        this.eTag = eTag;
    }

    public String getContentMd5() {
        return contentMd5;
    }

    public void setContentMd5(String contentMd5) {
        this.contentMd5 = contentMd5;
    }

    public ObjectMetadata getMetadata() {
        return metadata;
    }

    public void setMetadata(ObjectMetadata metadata) {
        this.metadata = metadata;
    }
}
