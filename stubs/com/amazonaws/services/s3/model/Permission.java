// Stand-in for com.amazonaws.services.s3.model.Permission (AWS Android SDK s3): S3's ACL permissions,
// each with the request header that grants it.
package com.amazonaws.services.s3.model;

public enum Permission {
    FullControl("x-amz-grant-full-control"),
    Read("x-amz-grant-read"),
    Write("x-amz-grant-write"),
    ReadAcp("x-amz-grant-read-acp"),
    WriteAcp("x-amz-grant-write-acp");

    private final String headerName;

    Permission(String headerName) {
        this.headerName = headerName;
    }

    public String getHeaderName() {
        return headerName;
    }
}
