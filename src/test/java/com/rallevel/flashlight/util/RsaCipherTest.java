/*
 * Checks that RsaCipher.encryptSegments splits multi-byte UTF-8 text into pieces small enough for
 * one RSA block each, and joins the encrypted pieces with "#".
 */
package com.rallevel.flashlight.util;

import static org.junit.Assert.assertEquals;

import android.util.Base64;

import org.junit.Test;

public class RsaCipherTest {

    @Test
    public void encryptsMultiByteTextInPiecesThatFitOneBlock() {
        // 150 characters, 450 UTF-8 bytes: four pieces of at most 117 bytes.
        String text = new String(new char[50]).replace("\0", "手电筒");
        // With PKCS#1 v1.5 padding, a 128-byte block holds at most 128 - 11 = 117 bytes, and 450 /
        // 117 rounds up to 4 pieces.
        String[] pieces = RsaCipher.encryptSegments(text).split("#");
        assertEquals(4, pieces.length);
        for (String piece : pieces) {
            // Every piece decodes, using the URL-safe, unwrapped and unpadded Base64 form, to
            // exactly one 128-byte block.
            assertEquals(128, Base64.decode(piece, Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING).length);
        }
    }
}
