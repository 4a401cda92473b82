// Stand-in for com.amazonaws.services.s3.model.Grant (AWS Android SDK s3): one permission given to
// one grantee in an access control list.
package com.amazonaws.services.s3.model;

public class Grant {
    private final Grantee grantee;
    private final Permission permission;

    public Grant(Grantee grantee, Permission permission) {
        this.grantee = grantee;
        this.permission = permission;
    }

    public Grantee getGrantee() {
        return grantee;
    }

    public Permission getPermission() {
        return permission;
    }
}
