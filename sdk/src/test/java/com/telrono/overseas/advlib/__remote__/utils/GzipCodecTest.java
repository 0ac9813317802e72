package com.telrono.overseas.advlib.__remote__.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

import org.junit.Test;

public class GzipCodecTest {

    private static final byte[] TEXT = "{\"ads\":[{\"title\":\"gzip\"}]}".getBytes(StandardCharsets.UTF_8);

    @Test
    public void compressAndDecompressRoundTrip() throws IOException {
        byte[] packed = GzipCodec.compress(TEXT);
        assertTrue(GzipStreams.isGzip(packed));
        assertArrayEquals(TEXT, GzipCodec.decompress(packed));
        assertNull(GzipCodec.compress(new byte[0]));
        assertNull(GzipCodec.decompress(null));
    }

    @Test
    public void gzipHeaderIsRecognisedOnlyWithTheMagicBytes() throws IOException {
        assertFalse(GzipStreams.isGzip(TEXT));
        assertTrue(GzipStreams.isGzipStream(new ByteArrayInputStream(GzipCodec.compress(TEXT))));
        assertFalse(GzipStreams.isGzipStream(new ByteArrayInputStream(TEXT)));
    }

    @Test
    public void deflaterCompressesPlainDataAndInflaterRestoresIt() throws IOException {
        byte[] packed = new GzipStreams.GzipDeflater(TEXT).toByteArray();
        assertArrayEquals(TEXT, GzipCodec.decompress(packed));
        // already compressed data is kept as it is
        assertArrayEquals(packed, new GzipStreams.GzipDeflater(packed).toByteArray());
        assertArrayEquals(TEXT, new GzipStreams.GzipInflater(packed).toByteArray());
        // a payload that the gzip stream hands back in short reads is restored whole
        byte[] big = new byte[8192];
        new java.util.Random(1).nextBytes(big);
        assertArrayEquals(big, new GzipStreams.GzipInflater(GzipCodec.compress(big)).toByteArray());
    }
}
