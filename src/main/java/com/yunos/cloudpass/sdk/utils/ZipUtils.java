/*
 * Compresses a string into Base64 text and back. Compression encodes the string as UTF-8, deflates
 * the bytes at the highest level and Base64-encodes the result; decompression runs the same steps
 * in reverse. Both public methods reject null or empty input and report encoding, stream and
 * data-format errors as ApiException. The private helpers drain a Deflater or Inflater through a
 * 512-byte buffer into a growing byte stream, and always release the native codec in a finally
 * block.
 */
package com.yunos.cloudpass.sdk.utils;

import com.aliyun.poppy.apigateway.util.Base64;
import com.yunos.cloudpass.sdk.exception.ApiException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.zip.DataFormatException;
import java.util.zip.Deflater;
import java.util.zip.Inflater;

/**
 * zip格式压缩解压，结果以Base64编码
 * 
 */
public class ZipUtils {

	/**
	 * 一般用于压缩处理长度过长的字符串使用
	 * @param str
	 *          待压缩的字符串
	 * @return   压缩并Base64编码后的字符串，如果发生错误，抛出ApiException
	 */
	public static String compress(String str) throws ApiException {
		// Empty input is refused here as well as null, so the result is never the Base64 of a
		// zero-length payload.
		if (str == null || str.length() == 0) {
			throw new ApiException("argments could not be null");
		}
		byte[] sourceBytes;
		try {
			sourceBytes = str.getBytes("UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new ApiException("UTF-8 not support", e);
		}
		if (sourceBytes == null || sourceBytes.length == 0) {
			throw new ApiException("source string convert bytearray failed");
		}
		// The whole byte array is compressed, from offset 0 to its length, at
		// Deflater.BEST_COMPRESSION (level 9).
		return getenBASE64inCodec(compress(sourceBytes, 0, sourceBytes.length, Deflater.BEST_COMPRESSION));
	}

	/**
	 * 字符串解压缩
	 * @param compressStr
	 *          压缩后的字符串 
	 * @return   解压过的字符串，如果发生错误，抛出ApiException
	 */
	public static String decompress(String compressStr) throws ApiException {
		if (compressStr == null || compressStr.length() == 0) {
			throw new ApiException("argments could not be null");
		}
		byte[] srcBytes = getdeBASE64inCodec(compressStr);
		// An empty decoded array is refused before it reaches the Inflater, which would otherwise
		// stop at once and yield an empty string.
		if (srcBytes == null || srcBytes.length == 0) {
			throw new ApiException("compressStr string convert bytearray failed");
		}
		byte[] dbyte = decompress(srcBytes);
		try {
			return new String(dbyte, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new ApiException("UTF-8 not support");
		}
	}

	private static String getenBASE64inCodec(byte[] b) {
		if (b == null) {
			return null;
		}
		return Base64.encode(b);// 编码
	}

	private static byte[] getdeBASE64inCodec(String s) throws ApiException {
		if (s == null)
			return null;
		return Base64.decode(s); // 解码
	}

	private static byte[] compress(byte[] value, int offset, int length, int compressionLevel)
			throws ApiException {
		// The input length is only an initial capacity; the stream grows if the compressed output
		// is larger.
		ByteArrayOutputStream bos = new ByteArrayOutputStream(length);
		Deflater compressor = new Deflater();

		try {
			compressor.setLevel(compressionLevel);
			compressor.setInput(value, offset, length);
			// finish() marks the input as complete, so deflate flushes everything and finished()
			// becomes true once all output has been drained.
			compressor.finish();

			// Compress the data
			final byte[] buf = new byte[512];
			while (!compressor.finished()) {
				int count = compressor.deflate(buf);
				bos.write(buf, 0, count);
			}
			bos.close();
		} catch (IOException e) {
			throw new ApiException("data stream read failed", e);
		} finally {
			compressor.end();
		}

		// Get the compressed data
		return bos.toByteArray();
	}

	private static byte[] decompress(byte[] value) throws ApiException {

		// The compressed length is only a starting capacity; inflated data is usually larger and
		// the stream grows to fit.
		ByteArrayOutputStream bos = new ByteArrayOutputStream(value.length);

		// Create the decompressor and give it the data to decompress
		Inflater decompressor = new Inflater();
		try {
			decompressor.setInput(value);
			final byte[] buf = new byte[512];
			while (!decompressor.finished()) {
				int count = decompressor.inflate(buf);
				// truncated input: no more data can be produced
				if (count == 0 && (decompressor.needsInput() || decompressor.needsDictionary())) {
					throw new ApiException("decompress format data failed");
				}
				bos.write(buf, 0, count);
			}
			bos.close();
		} catch (IOException e) {
			throw new ApiException("decompress read bytes stream failed", e);
		} catch (DataFormatException e) {
			throw new ApiException("decompress format data failed", e);
		} finally {
			decompressor.end();
		}
		return bos.toByteArray();
	}
}
