/*
 * RSA helpers built around one fixed public key: the decimal modulus is buildModulus() followed by
 * a literal digit suffix, with exponent 65537. decryptUrlSafe and decryptPlain decrypt a single
 * Base64 block and let exceptions escape. decryptSegments and encryptSegments work on several
 * blocks joined by '#', and their failures are logged and skipped. encryptSegments cuts the
 * plaintext into pieces of at most 117 UTF-8 bytes with splitUtf8 before encrypting each piece
 * with encryptBytes.
 */
package com.rallevel.flashlight.util;

import android.annotation.SuppressLint;
import android.util.Base64;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.spec.RSAPublicKeySpec;
import java.util.ArrayList;
import java.util.List;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

/**
 * RSA加解密辅助类
 */
public class RsaCipher {

    /**
     * PKCS#1 v1.5 padding in ECB mode: each doFinal handles exactly one block, and with a k-byte
     * modulus the plaintext can be at most k-11 bytes.
     */
    public static final String TRANSFORMATION = "RSA/ECB/PKCS1Padding";

    /**
     * Decodes URL-safe Base64 without padding or line breaks as one ciphertext block. Any parse,
     * key or padding failure is thrown to the caller.
     */
    @SuppressLint("NewApi")
    public static String decryptUrlSafe(String text) throws Exception {
        // 获取公钥
        PublicKey publicKey = buildPublicKey(buildModulus() + "9698964389052882327233061858785853338606437118787689277792544747093568669774872422869948292029219307217272269334057896054436577619684897"
                , "65537");

        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        // 用公钥初始化cipher
        cipher.init(Cipher.DECRYPT_MODE, publicKey);

        // 进行解密
        byte[] decryptBytes = cipher.doFinal(Base64.decode(text, Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING));

        // 将解密出来的字节转换成字符串
        String decryptStr = new String(decryptBytes);
        return decryptStr;
    }

    /**
     * Same as decryptUrlSafe, but takes standard Base64 whose padding may be present.
     */
    @SuppressLint("NewApi")
    public static String decryptPlain(String text) throws Exception {
        // 获取公钥
        PublicKey publicKey = buildPublicKey(buildModulus() + "9698964389052882327233061858785853338606437118787689277792544747093568669774872422869948292029219307217272269334057896054436577619684897"
                , "65537");

        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        // 用公钥初始化cipher
        cipher.init(Cipher.DECRYPT_MODE, publicKey);

        // 进行解密
        byte[] decryptBytes = cipher.doFinal(Base64.decode(text, Base64.NO_WRAP));

        // 将解密出来的字节转换成字符串
        String decryptStr = new String(decryptBytes);
        return decryptStr;
    }

    /**
     * Returns only the leading digits of the decimal modulus; every caller appends a fixed suffix
     * before parsing.
     */
    public static String buildModulus() {
        StringBuilder builder = new StringBuilder();
        builder.append("11897");
        builder.append("94998");
        builder.append("213019");
        builder.append("14185");
        builder.append("9519984");
        builder.append("56019941");
        builder.append("8775");
        builder.append("1589515");
        builder.append("93166");
        builder.append("251095");
        builder.append("60414");
        builder.append("154833");
        builder.append("3489");
        builder.append("29126");
        builder.append("542511");
        builder.append("17082");
        builder.append("210488");
        builder.append("19410");
        builder.append("5324");
        builder.append("342101");
        builder.append("453178");
        builder.append("28625801");
        builder.append("071666");
        builder.append("71387");
        builder.append("58016");
        builder.append("87486");
        builder.append("12608");
        builder.append("93726");
        builder.append("330213");
        builder.append("70666");
        builder.append("9207120");
        return builder.toString();
    }

    /**
     * 构建公钥
     *
     * @param modulus       模
     * @param publicExponent 幂
     * @return 公钥
     */
    public static PublicKey buildPublicKey(String modulus, String publicExponent) {
        // Parses both arguments as base-10 integers. Any failure, such as non-digit text, is
        // printed and gives null instead of throwing.
        PublicKey publicKey = null;
        try {
            BigInteger modulusLong = new BigInteger(modulus);
            BigInteger publicExponentLong = new BigInteger(publicExponent);
            RSAPublicKeySpec publicKeySpec = new RSAPublicKeySpec(modulusLong, publicExponentLong);
            KeyFactory keyFactory = KeyFactory.getInstance("RSA");
            publicKey = keyFactory.generatePublic(publicKeySpec);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return publicKey;
    }


    /**
     * 解密密文
     *
     * @param ciphertext 密文
     * @param key        公钥
     * @return 明文
     */
    private static String decryptToString(byte[] ciphertext, Key key) {
        // Returns "" for null or empty ciphertext, a null key, a caught crypto failure, or an
        // empty result. Exceptions of types not listed in the catch still propagate.
        byte[] decryptedText = null;
        if (ciphertext != null && ciphertext.length > 0 && key != null) {
            try {
                final Cipher cipher = Cipher.getInstance(TRANSFORMATION);
                cipher.init(Cipher.DECRYPT_MODE, key);
                decryptedText = cipher.doFinal(ciphertext);
            } catch (NoSuchAlgorithmException | InvalidKeyException | BadPaddingException | IllegalBlockSizeException | NoSuchPaddingException e) {
                e.printStackTrace();
            }
        }
        if (decryptedText != null && decryptedText.length > 0) {
            return new String(decryptedText);
        }
        return "";
    }

    /**
     * 加密明文
     *
     * @param plaintex 明文
     * @param key      密钥
     * @return 密文
     */
    public static byte[] encryptBytes(byte[] plaintex, Key key) {
        // Returns null for null or empty input, a null key, or a caught failure. Input longer than
        // one block allows raises IllegalBlockSizeException and so also gives null.
        byte[] ciphertext = null;
        if (plaintex != null && plaintex.length > 0 && key != null) {
            try {
                final Cipher cipher = Cipher.getInstance(TRANSFORMATION);
                cipher.init(Cipher.ENCRYPT_MODE, key);
                ciphertext = cipher.doFinal(plaintex);
            } catch (NoSuchAlgorithmException | InvalidKeyException | BadPaddingException | IllegalBlockSizeException | NoSuchPaddingException e) {
                e.printStackTrace();
            }
        }
        return ciphertext;
    }

    /**
     * 按固定长度将字符串切片
     *
     * @param strIn   原始字符串
     * @param slipLen 切片长度
     * @return 按固定长度切片后的字符串数组
     */
    public static String[] splitString(String strIn, int slipLen) {

        // Counts UTF-16 chars, not bytes, and slipLen 0 throws ArithmeticException. Example:
        // "abcdefg" with 3 gives len 2 and left 1, so totalLen 3 and the pieces "abc", "def", "g".
        int len = strIn.length() / slipLen;
        int left = strIn.length() % slipLen;

        int totalLen = left == 0 ? len : len + 1;
        String[] strOut = new String[totalLen];

        //截取字符串
        for (int i = 0; i < totalLen; i++) {
            int p, q;
            // Only the last piece can be shorter, and only when the length is not a multiple of
            // slipLen.
            if (i == (totalLen - 1) && left != 0) {
                p = i * slipLen;
                q = p + left;
            } else {
                p = i * slipLen;
                q = p + slipLen;
            }

            strOut[i] = strIn.substring(p, q);
        }

        return strOut;
    }

    /**
     * Cuts strIn into pieces of at most maxBytes UTF-8 bytes, never inside a character. Text of
     * one-byte characters is cut as splitString cuts it.
     */
    private static String[] splitUtf8(String strIn, int maxBytes) {
        List<String> pieces = new ArrayList<>();
        int start = 0;
        int bytes = 0;
        // Steps by code point, so a surrogate pair is never cut in two.
        for (int i = 0; i < strIn.length(); i = strIn.offsetByCodePoints(i, 1)) {
            // UTF-8 size of one code point: 1 for ASCII, 3 for most CJK characters, 4 for
            // supplementary ones.
            int charBytes = strIn.substring(i, strIn.offsetByCodePoints(i, 1)).getBytes(StandardCharsets.UTF_8).length;
            // Closes the current piece before a character that would overflow it. With maxBytes
            // 117, 39 three-byte characters fill exactly 117 bytes, so the 40th starts a new
            // piece.
            if (bytes + charBytes > maxBytes) {
                pieces.add(strIn.substring(start, i));
                start = i;
                bytes = 0;
            }
            bytes += charBytes;
        }
        // Adds the last partial piece; empty input yields an empty array.
        if (start < strIn.length()) {
            pieces.add(strIn.substring(start));
        }
        return pieces.toArray(new String[0]);
    }

    /**
     * 按"#"分割后逐段解密
     *
     * @param text 密文
     * @return 明文
     */
    public static String decryptSegments(String text) {

        // Pieces are concatenated in order; a piece that fails to decode or decrypt contributes ""
        // without any error.
        String strPlain = "";
        // 获取公钥
        PublicKey publicKey = buildPublicKey(buildModulus() + "9698964389052882327233061858785853338606437118787689277792544747093568669774872422869948292029219307217272269334057896054436577619684897"
                , "65537");

        // 用"#"字符进行分割
        String[] reqList = text.split("#");
        for (String req : reqList) {

            // Base64解码
            byte[] data = Base64.decode(req, Base64.NO_WRAP);
            // 解密密文转明文
            strPlain += decryptToString(data, publicKey);
        }
        return strPlain;
    }

    /**
     * 按117个字节（UTF-8，不拆开字符）进行分割每段加密，每段加密段之间用"#"分割，每段进行Base64编码输出
     *
     * @param strPlain 明文
     * @return Base64(RSA(明文))[url_safe]
     */
    @SuppressLint("NewApi")
    public static String encryptSegments(String strPlain) {

        // Any exception in the loop stops it, and the text encoded up to that point is returned;
        // empty input returns "".
        String strEncPlain = "";
        // 117 bytes is the PKCS#1 block limit for a 128-byte modulus. Example: 250 ASCII
        // characters become pieces of 117, 117 and 16 bytes, giving three encoded blocks joined by
        // two '#'.
        String[] reqList = splitUtf8(strPlain, 117);

        // 公钥
        PublicKey publicKey = buildPublicKey(buildModulus() + "9698964389052882327233061858785853338606437118787689277792544747093568669774872422869948292029219307217272269334057896054436577619684897"
                , "65537");

        try {
            for (String req : reqList) {
                // Only the first block is written without a leading '#', so the output looks like
                // "c1#c2#c3".
                if (strEncPlain.equals("")) {
                    // Each piece is at most 117 UTF-8 bytes, the most one block holds.
                    byte[] strPlainBytes = req.getBytes("UTF-8");
                    byte[] bytesEncPlain = encryptBytes(strPlainBytes, publicKey);

                    // Base64编码
                    strEncPlain += Base64.encodeToString(bytesEncPlain
                            , Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
                } else {
                    // 用"#"字符进行分割
                    strEncPlain += "#";

                    // Same encoding as the first branch, only preceded by the separator.
                    byte[] strPlainBytes = req.getBytes("UTF-8");
                    byte[] bytesEncPlain = encryptBytes(strPlainBytes, publicKey);

                    // Base64编码
                    strEncPlain += Base64.encodeToString(bytesEncPlain
                            , Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return strEncPlain;
    }
}
