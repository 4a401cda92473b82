// Stand-in for com.amazonaws.services.s3.util.Mimetypes (AWS Android SDK s3): content types by file
// extension. Its map hands a lookup of an extension it doesn't know yet on to the platform's file
// name map (java.net.URLConnection) and keeps what that finds.
package com.amazonaws.services.s3.util;

import com.amazonaws.logging.Log;

import java.net.URLConnection;
import java.util.HashMap;
import java.util.Map;

public class Mimetypes {
    public static final Log log = new Log(Mimetypes.class);
    /** The shared instance; its user creates it. */
    public static Mimetypes mimetypes;

    public final Map<String, String> extensionToMimetypeMap = new HashMap<String, String>() {
        @Override
        public String get(Object extension) {
            String mimetype = super.get(extension);
            if (mimetype == null && extension instanceof String) {
                mimetype = URLConnection.guessContentTypeFromName("file." + extension);
                if (mimetype != null) put((String) extension, mimetype);
            }
            return mimetype;
        }

        @Override
        public boolean containsKey(Object extension) {
            return get(extension) != null;
        }
    };
}
