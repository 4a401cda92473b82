// Stand-in for com.amazonaws.services.s3.model.Grantee (AWS Android SDK s3): who an ACL grant is for,
// as the grant headers name it (e.g. id="...").
package com.amazonaws.services.s3.model;

public interface Grantee {
    /** The header's key for this kind of grantee, e.g. "id", "emailAddress" or "uri". */
    String getTypeIdentifier();

    String getIdentifier();
}
