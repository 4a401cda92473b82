// Stand-in for com.amazonaws.services.s3.model.ObjectMetadata (AWS Android SDK s3): the headers an
// object is stored with. The S3 stand-in fills in content type, length and MD5 when they are unset.
package com.amazonaws.services.s3.model;

import java.util.Collections;
import java.util.Map;
import java.util.TreeMap;

public class ObjectMetadata {
    private final Map<String, Object> metadata = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);

    public ObjectMetadata() {
    }

    public String getContentType() {
        return (String) metadata.get("Content-Type");
    }

    public void setContentType(String contentType) {
        metadata.put("Content-Type", contentType);
    }

    public long getContentLength() {
        Long length = (Long) metadata.get("Content-Length");
        return length == null ? 0 : length;
    }

    public void setContentLength(long contentLength) {
        metadata.put("Content-Length", contentLength);
    }

    public String getContentMD5() {
        return (String) metadata.get("Content-MD5");
    }

    public void setContentMD5(String md5Base64) {
        if (md5Base64 == null) metadata.remove("Content-MD5"); else metadata.put("Content-MD5", md5Base64);
    }

    public Map<String, Object> getRawMetadata() {
        return Collections.unmodifiableMap(new TreeMap<>(metadata));
    }
}
