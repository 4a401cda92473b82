// Stand-in for com.amazonaws.services.s3.AmazonS3Client (AWS Android SDK s3), whose service can't be
// reached here. The selfie upload builds its PUT request itself (content type, length, MD5, ACL and
// metadata headers) and checks the answer's ETag; this client does the service's part only: it
// points the request at the object (resolveRequestEndpoint) and, in invoke, stores the request's
// content as the file <filesDir>/s3/<bucket>/<key> of the app the Cognito stand-in's credentials
// belong to. It turns down a Content-MD5 header that doesn't match the stored bytes, as S3 does, and
// answers the stored object's metadata (the request's headers) with ETag = the hex MD5 of the bytes
// it stored.
package com.amazonaws.services.s3;

import com.amazonaws.AmazonClientException;
import com.amazonaws.AmazonServiceException;
import com.amazonaws.DefaultRequest;
import com.amazonaws.auth.AWSCredentials;
import com.amazonaws.auth.CognitoIdentityCredentials;
import com.amazonaws.event.ProgressListenerCallbackExecutor;
import com.amazonaws.http.HttpMethodName;
import com.amazonaws.logging.Log;
import com.amazonaws.regions.Region;
import com.amazonaws.services.s3.internal.MD5DigestCalculatingInputStream;
import com.amazonaws.services.s3.internal.S3MetadataResponseHandler;
import com.amazonaws.services.s3.model.ObjectMetadata;
import com.amazonaws.util.Base64;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.URI;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Pattern;

public class AmazonS3Client {
    public static final Log log = new Log(AmazonS3Client.class);
    private static final Pattern BUCKET_NAME = Pattern.compile("[a-z0-9][a-z0-9.-]{1,61}[a-z0-9]");

    private final File root;

    public AmazonS3Client(AWSCredentials credentials, Region region) {
        if (!(credentials instanceof CognitoIdentityCredentials)) {
            throw new IllegalArgumentException("The S3 stand-in accepts only Cognito identity credentials");
        }
        this.root = new File(((CognitoIdentityCredentials) credentials).getAccountDir(), "s3");
    }

    /** Points the request at the bucket's endpoint (given, or this client's) with the key as its path. */
    public void resolveRequestEndpoint(DefaultRequest<?> request, String bucketName, String key, URI endpoint) {
        if (!BUCKET_NAME.matcher(bucketName).matches()) throw new IllegalArgumentException("Invalid bucket name: " + bucketName);
        request.setEndpoint(endpoint != null ? endpoint : new File(root, bucketName).toURI());
        request.setResourcePath(key);
    }

    /** Sends the request to the stand-in service (which only stores objects) and hands its answer to the handler. */
    public ObjectMetadata invoke(DefaultRequest<?> request, S3MetadataResponseHandler responseHandler,
                                 String bucketName, String key) {
        if (request.getHttpMethod() != HttpMethodName.PUT) throw new AmazonClientException("The S3 stand-in only stores objects");
        Map<String, String> headers = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
        headers.putAll(request.getHeaders());
        File target = new File(new File(request.getEndpoint()), request.getResourcePath());
        File dir = target.getParentFile();
        if (!dir.isDirectory() && !dir.mkdirs()) throw new AmazonClientException("Unable to store object " + key);
        // the caller closes the content
        MD5DigestCalculatingInputStream in = new MD5DigestCalculatingInputStream(request.getContent());
        try (OutputStream out = new FileOutputStream(target)) {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) != -1; ) out.write(buffer, 0, n);
        } catch (IOException e) {
            target.delete();
            throw new AmazonClientException("Unable to execute HTTP request: " + e.getMessage(), e);
        } catch (AmazonClientException e) { // e.g. the content's length check
            target.delete();
            throw e;
        }
        byte[] storedMd5 = in.getMd5Digest();
        String contentMd5 = headers.get("Content-MD5");
        if (contentMd5 != null && !contentMd5.equals(Base64.encodeAsString(storedMd5))) {
            target.delete();
            throw new AmazonServiceException("The Content-MD5 you specified did not match what we received.", "BadDigest", 400);
        }
        headers.put("ETag", toHex(storedMd5));
        return responseHandler.handle(headers);
    }

    /** Tells a request's progress listener of an event: there is none, as the stand-in reports no progress. */
    public static void fireProgressEvent(ProgressListenerCallbackExecutor progressListenerCallbackExecutor) {
    }

    private static String toHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) sb.append(String.format("%02x", b));
        return sb.toString();
    }
}
