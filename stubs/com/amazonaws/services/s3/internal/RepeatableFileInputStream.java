// Stand-in for com.amazonaws.services.s3.internal.RepeatableFileInputStream (AWS Android SDK s3): a
// file's bytes, readable again from a mark (it moves the file's position back on reset).
package com.amazonaws.services.s3.internal;

import com.amazonaws.AmazonClientException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

public class RepeatableFileInputStream extends FileInputStream {
    private long markPoint;

    public RepeatableFileInputStream(File file) throws FileNotFoundException {
        super(file);
    }

    @Override
    public boolean markSupported() {
        return true;
    }

    @Override
    public synchronized void mark(int readlimit) {
        try {
            markPoint = getChannel().position();
        } catch (IOException e) {
            throw new AmazonClientException("Unable to mark the file's position", e);
        }
    }

    @Override
    public synchronized void reset() throws IOException {
        getChannel().position(markPoint);
    }
}
