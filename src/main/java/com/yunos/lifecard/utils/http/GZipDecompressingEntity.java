/*
 * Exposes the decompressed bytes of a gzip-compressed HTTP entity. getContent and writeTo both
 * read through getDecompressingStream, which wraps the wrapped entity's content in a
 * GZIPInputStream. For a streaming entity that one stream is cached in a field and handed out
 * again. Length and encoding are hidden because they describe the compressed body.
 */
package com.yunos.lifecard.utils.http;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.GZIPInputStream;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.entity.HttpEntityWrapper;

public class GZipDecompressingEntity extends HttpEntityWrapper {

    private final static String TAG = GZipDecompressingEntity.class.getSimpleName();

    private InputStream inputStream;

    public GZipDecompressingEntity(HttpEntity entity) {
        super(entity);
    }

    @Override
    public long getContentLength() {
        // -1 means unknown length, since the decompressed size is only known after reading
        // everything.
        return -1;
    }

    @Override
    public Header getContentEncoding() {
        // The returned bytes are already decoded, so reporting the gzip header would make callers
        // decode twice.
        return null;
    }

    @Override
    public InputStream getContent() throws IOException {

        if (wrappedEntity.isStreaming()) {
            // a streaming entity can only be read once, so keep the decompressing stream
            if (inputStream == null) {
                inputStream = getDecompressingStream();
            }
            return inputStream;
        }

        // Repeatable entities get a fresh decompressing stream on every call.
        return getDecompressingStream();
    }

    private InputStream getDecompressingStream() throws IOException {

        InputStream in = null;

        try {
            in = wrappedEntity.getContent();
            return adaptGzipStream(in);
        } catch (IOException ioe) {
            if (in != null) {
                try {
                    in.close();
                }catch (Throwable t) {
                    // ignore
                }
            }
            throw ioe;
        }
    }

    @Override
    public void writeTo(final OutputStream outStream) throws IOException {

        if (outStream == null) {
            throw new IllegalArgumentException("Output stream may not be null");
        }

        InputStream inStream = null;

        try {
            inStream = getContent();
            byte[] tmp = new byte[4096];
            int len = 0;
            while((len = inStream.read(tmp)) != -1) {
                outStream.write(tmp, 0, len);
            }
            outStream.flush();
        } finally {
            if (inStream != null) {
                try { inStream.close(); }catch (Throwable t) { } // ignore
            }
        }
    }

    private InputStream adaptGzipStream(final InputStream wrapped) throws IOException {
        return new GZIPInputStream(wrapped);
    }
}
