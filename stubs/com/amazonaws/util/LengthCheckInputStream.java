// Stand-in for com.amazonaws.util.LengthCheckInputStream (AWS Android SDK core): hands the wrapped
// stream's bytes on and fails once more than the expected number come, or fewer by the stream's end.
// Skipped bytes are not counted (skip is not overridden).
package com.amazonaws.util;

import com.amazonaws.AmazonClientException;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

public class LengthCheckInputStream extends FilterInputStream {
    public static final boolean EXCLUDE_SKIPPED_BYTES = false;
    private final long expectedLength;
    private long dataLength;

    public LengthCheckInputStream(InputStream in, long expectedLength, boolean includeSkipped) {
        super(in);
        this.expectedLength = expectedLength;
    }

    @Override
    public int read() throws IOException {
        int b = super.read();
        check(b == -1 ? -1 : 1);
        return b;
    }

    @Override
    public int read(byte[] b, int off, int len) throws IOException {
        int read = super.read(b, off, len);
        check(read);
        return read;
    }

    private void check(int read) {
        if (read > 0) dataLength += read;
        if (dataLength > expectedLength || (read == -1 && dataLength != expectedLength)) {
            throw new AmazonClientException("Data read (" + dataLength + ") has a different length than the expected ("
                    + expectedLength + ")");
        }
    }
}
