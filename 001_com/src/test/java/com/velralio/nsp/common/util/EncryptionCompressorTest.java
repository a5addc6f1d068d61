/*
 * Round-trips text through Encryption with a plain key, with salt strings and with a mix key. Then
 * it round-trips a run of repeated bytes through the shared and the thread-local deflater
 * compressors.
 */
package com.velralio.nsp.common.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.nio.charset.StandardCharsets;

import org.junit.Test;

import com.velralio.nsp.common.util.compressor.DeflaterCompressor;
import com.velralio.nsp.common.util.compressor.ThreadLocalDeflaterCompressor;

/**
 * Encryption and deflating.
 */
public class EncryptionCompressorTest {

    @Test
    public void encryptDecryptAndDeflate() {
        Encryption enc = Encryption.getInstance();
        String text = "秘密 text 123";

        String plain = enc.encrypt("key1", text);
        assertNotEquals(text, plain);
        assertEquals(text, enc.decrypt("key1", plain));

        String salted = enc.encryptWithSalt("key1", text, "pre", "suf");
        assertEquals(text, enc.decryptWithSalt("key1", salted, "pre", "suf"));
        // A plain decrypt of salted output returns the prefix and suffix around the text, so the
        // salt strings are joined to the text before it is encrypted.
        assertEquals("pre" + text + "suf", enc.decrypt("key1", salted));

        String mixed = enc.encryptWithMix("key1", text, "mixkey");
        assertEquals(text, enc.decryptWithMix("key1", mixed, "mixkey"));

        // A run of one repeated letter compresses well, so the compressed form is checked to be
        // shorter than the input.
        byte[] input = "aaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaa".getBytes(StandardCharsets.UTF_8);
        byte[] compressed = DeflaterCompressor.getInstance().compress(input);
        assertTrue(compressed.length < input.length);
        assertArrayEquals(input, DeflaterCompressor.getInstance().decompress(compressed));
        ThreadLocalDeflaterCompressor tl = ThreadLocalDeflaterCompressor.getInstance();
        assertArrayEquals(input, tl.decompress(tl.compress(input)));
        tl.clearThreadLocal();
    }
}
