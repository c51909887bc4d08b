/*
 * Compresses and decompresses byte arrays with gzip entirely in memory. Null or empty input is
 * passed back unchanged. Decompression errors are logged and turned into null rather than thrown.
 * uncompressToString decodes the decompressed bytes with a given charset and passes null through.
 */
package com.aliyun.poppy.apigateway.util;

import com.aliyun.poppy.apigateway.log.LoggerFactory;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public class GzipUtil {
    /**
     * gzip压缩
     *
     * @param bytes
     * @return 压缩后的字节数组
     */
    public final static byte[] compress(byte[] bytes) {

        if (null == bytes || 0 == bytes.length) {
            return bytes;
        }

        ByteArrayOutputStream byteOutputStream = null;
        GZIPOutputStream gip = null;
        try {
            byteOutputStream = new ByteArrayOutputStream();
            gip = new GZIPOutputStream(byteOutputStream);
            // If write throws, the error is logged and the method still returns what the buffer
            // holds after the streams close.
            gip.write(bytes);
        } catch (Exception e) {
            LoggerFactory.getILogger().e("compress error", e);
        } finally {
            if (gip != null) {
                try {
                    // GZIPOutputStream.close writes the gzip trailer. It must run before
                    // toByteArray below, or the output would be incomplete.
                    gip.close();
                } catch (Exception e) {
                }
            }
            if (byteOutputStream != null) {
                try {
                    byteOutputStream.close();
                } catch (Exception e) {
                }
            }
        }

        // bytes is reused for the result. Closing a ByteArrayOutputStream does not clear it, so
        // toByteArray still works.
        bytes = null;
        if (byteOutputStream != null) {
            bytes = byteOutputStream.toByteArray();
        }
        return bytes;
    }

    /**
     * gzip解压
     *
     * @param bytes
     * @return 解压后的字节数组
     */
    public final static byte[] uncompress(byte bytes[]) {
        if (null == bytes || 0 == bytes.length) {
            return bytes;
        }
        GZIPInputStream gzipInputStream = null;
        ByteArrayInputStream byteArrayInputStream = null;
        ByteArrayOutputStream byteArrayOutputStream = null;
        try {
            byteArrayOutputStream = new ByteArrayOutputStream();
            byteArrayInputStream = new ByteArrayInputStream(bytes);
            // The GZIPInputStream constructor reads the header. Data that is not gzip throws here
            // and the method returns null.
            gzipInputStream = new GZIPInputStream(byteArrayInputStream);
            byte[] buffer = new byte[2048]; // 缓冲数组
            int n = 0;
            // read returns -1 at the end of the stream. Each chunk of up to 2048 bytes is appended
            // as it is read.
            while ((n = gzipInputStream.read(buffer)) >= 0) {
                byteArrayOutputStream.write(buffer, 0, n);
            }
        } catch (Exception e) {
            LoggerFactory.getILogger().e("uncompress error", e);
            // This return still runs the finally block, so the streams are closed before null is
            // returned.
            return null;
        } finally {
            if (gzipInputStream != null) {
                try {
                    gzipInputStream.close();
                } catch (Exception e) {
                }
            }
            if (byteArrayInputStream != null) {
                try {
                    byteArrayInputStream.close();
                } catch (Exception e) {
                }
            }
            if (byteArrayOutputStream != null) {
                try {
                    byteArrayOutputStream.close();
                } catch (Exception e) {
                }
            }
        }
        if (byteArrayOutputStream != null) {
            return byteArrayOutputStream.toByteArray();
        } else {
            return null;
        }
    }

    /**
     * gzip解压，得到字符串
     *
     * @param bytes
     * @return 解压后的字符串，解压结果为null时返回null
     * @throws UnsupportedEncodingException
     */
    public final static String uncompressToString(byte bytes[], String charset) throws UnsupportedEncodingException {
        byte[] ubytes = uncompress(bytes);
        return null != ubytes ? new String(ubytes, charset) : null;
    }
}
