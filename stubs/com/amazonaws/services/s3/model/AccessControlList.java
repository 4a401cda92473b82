// Stand-in for com.amazonaws.services.s3.model.AccessControlList (AWS Android SDK s3): the grants of
// an object, kept as a set or as a list (the selfie upload turns the list into the set).
package com.amazonaws.services.s3.model;

import java.util.List;
import java.util.Set;

public class AccessControlList {
    public Set<Grant> grantSet;
    public List<Grant> grantList;
}
