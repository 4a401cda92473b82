// Stand-in for com.amazonaws.services.s3.AmazonS3Client (AWS Android SDK s3), whose service can't be
// reached here. putObject stores the object as the file <filesDir>/s3/<bucket>/<key> of the app the
// Cognito stand-in's credentials belong to. As the real client does, it fills in the request's
// metadata (content type from the file name, length, MD5) and checks the stored bytes against the
// MD5 of the file it read (the ETag check); a mismatch deletes the object and throws.
package com.amazonaws.services.s3;

import android.util.Base64;

import com.amazonaws.AmazonClientException;
import com.amazonaws.auth.AWSCredentials;
import com.amazonaws.auth.CognitoIdentityCredentials;
import com.amazonaws.regions.Region;
import com.amazonaws.services.s3.model.ObjectMetadata;
import com.amazonaws.services.s3.model.PutObjectRequest;
import com.amazonaws.services.s3.model.PutObjectResult;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLConnection;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.regex.Pattern;

public class AmazonS3Client {
    private static final Pattern BUCKET_NAME = Pattern.compile("[a-z0-9][a-z0-9.-]{1,61}[a-z0-9]");

    private final File root;

    public AmazonS3Client(AWSCredentials credentials, Region region) {
        if (!(credentials instanceof CognitoIdentityCredentials)) {
            throw new IllegalArgumentException("The S3 stand-in accepts only Cognito identity credentials");
        }
        this.root = new File(((CognitoIdentityCredentials) credentials).getAccountDir(), "s3");
    }

    public PutObjectResult putObject(PutObjectRequest request) {
        String bucketName = request.getBucketName();
        String key = request.getKey();
        File file = request.getFile();
        if (bucketName == null) throw new IllegalArgumentException("The bucket name parameter must be specified when uploading an object");
        if (key == null) throw new IllegalArgumentException("The key parameter must be specified when uploading an object");
        if (!BUCKET_NAME.matcher(bucketName).matches()) throw new IllegalArgumentException("Invalid bucket name: " + bucketName);
        if (file == null) throw new IllegalArgumentException("The file parameter must be specified when uploading an object");
        if (!file.isFile()) throw new AmazonClientException("Unable to find file to upload", new FileNotFoundException(file.getPath()));

        ObjectMetadata metadata = request.getMetadata() != null ? request.getMetadata() : new ObjectMetadata();
        if (metadata.getContentType() == null) {
            String guessed = URLConnection.guessContentTypeFromName(file.getName());
            metadata.setContentType(guessed != null ? guessed : "application/octet-stream");
        }
        metadata.setContentLength(file.length());
        byte[] clientMd5 = md5(file);
        if (metadata.getContentMD5() == null) {
            metadata.setContentMD5(Base64.encodeToString(clientMd5, Base64.NO_WRAP));
        }

        File target = new File(new File(root, bucketName), key);
        File dir = target.getParentFile();
        if (!dir.isDirectory() && !dir.mkdirs()) throw new AmazonClientException("Unable to store object " + key);
        byte[] storedMd5;
        try (InputStream in = new FileInputStream(file); OutputStream out = new FileOutputStream(target)) {
            MessageDigest digest = newMd5();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
                digest.update(buffer, 0, n);
            }
            storedMd5 = digest.digest();
        } catch (IOException e) {
            target.delete();
            throw new AmazonClientException("Unable to store object " + key + ": " + e.getMessage(), e);
        }
        if (!MessageDigest.isEqual(clientMd5, storedMd5)) {
            target.delete();
            throw new AmazonClientException("Unable to verify integrity of data upload.  Client calculated content hash "
                    + "didn't match hash calculated by Amazon S3.  You may need to delete the data stored in Amazon S3.");
        }

        PutObjectResult result = new PutObjectResult();
        result.setETag(toHex(storedMd5));
        result.setContentMd5(metadata.getContentMD5());
        result.setMetadata(metadata);
        return result;
    }

    private static byte[] md5(File file) {
        try (InputStream in = new FileInputStream(file)) {
            MessageDigest digest = newMd5();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) != -1; ) digest.update(buffer, 0, n);
            return digest.digest();
        } catch (IOException e) {
            throw new AmazonClientException("Unable to calculate MD5 hash: " + e.getMessage(), e);
        }
    }

    private static MessageDigest newMd5() {
        try {
            return MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String toHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) sb.append(String.format("%02x", b));
        return sb.toString();
    }
}
