// Stand-in for com.amazonaws.services.s3.internal.ServiceUtils (AWS Android SDK s3): only its log,
// which the selfie upload reads.
package com.amazonaws.services.s3.internal;

import com.amazonaws.logging.Log;

public class ServiceUtils {
    public static final Log log = new Log(ServiceUtils.class);
}
