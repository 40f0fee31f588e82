package app.util;

import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.GZIPInputStream;
import java.util.zip.InflaterInputStream;

public final class CompressionUtils {

    /**
     * Compresses data with a deflater.
     *
     * @param input data
     * @return Compressed data.
     * @throws IOException
     */
    private static byte[] deflate(byte[] input) throws IOException {
        byte[] result;

        ByteArrayOutputStream outputStream = new ByteArrayOutputStream(input.length);
        OutputStream deflaterOutputStream = null;
        try {
            deflaterOutputStream = new DeflaterOutputStream(outputStream);
            deflaterOutputStream.write(input);
        } finally {
            // Closing the deflater writes the final compressed block. The bytes must be read only
            // after this close, or the tail would be missing.
            IoUtils.closeQuietly(deflaterOutputStream);
        }
        result = outputStream.toByteArray();

        return result;
    }

    /**
     * Decompress data from Base64 encoded string.
     *
     * @param input data
     * @return Uncompressed data.
     * @throws IOException
     */
    public static String decompressBase64(String input) throws IOException {
        // Flag 0 is Base64.DEFAULT. Malformed Base64 throws IllegalArgumentException here, before
        // either decompressor is tried.
        byte[] result = Base64.decode(input, 0);

        byte[] uncompressed = null;
        try {
            // zlib is tried first and gzip second. Failures from each are printed and swallowed.
            // Only when both fail is an IOException thrown.
            uncompressed = inflate(result);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (uncompressed == null) {
            try {
                uncompressed = gunzip(result);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (uncompressed == null) {
            throw new IOException("wrong data");
        }

        // Decoded with the platform default charset, matching getBytes() in compressToBase64.
        return new String(uncompressed);
    }

    /**
     * Inflates compressed data.
     *
     * @param input compressed data
     * @return Uncompressed data.
     * @throws IOException
     */
    public static byte[] inflate(byte[] input) throws IOException {
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        try (InputStream inflaterInputStream = new InflaterInputStream(new ByteArrayInputStream(input))) {
            byte[] buffer = new byte[4096];
            int length;
            // read returns -1 at end of stream, which ends the loop.
            while ((length = inflaterInputStream.read(buffer)) > 0) {
                outputStream.write(buffer, 0, length);
            }
        }
        return outputStream.toByteArray();
    }

    /**
     * Uncompresses gzipped data.
     *
     * @param compressed gzipped data.
     * @return Uncompressed data.
     * @throws IOException
     */
    private static byte[] gunzip(byte[] compressed) throws IOException {
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        try (InputStream inflaterInputStream = new GZIPInputStream(new ByteArrayInputStream(compressed))) {
            byte[] buffer = new byte[4096];
            int length;
            while ((length = inflaterInputStream.read(buffer)) > 0) {
                outputStream.write(buffer, 0, length);
            }
        }
        return outputStream.toByteArray();
    }

    /**
     * Compress string and converts data to Base64 string.
     *
     * @param input data
     * @return Base64 encoded compressed string.
     * @throws IOException
     */
    public static String compressToBase64(String input) throws IOException {
        byte[] deflated = CompressionUtils.deflate(input.getBytes());
        // Base64.DEFAULT wraps the output with newlines every 76 characters.
        return Base64.encodeToString(deflated, 0);
    }
}
