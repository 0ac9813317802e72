/*
 * Symmetric encryption helpers that turn strings into Base64 ciphertext and back. The cipher
 * transformation names, the key algorithm name and two further values are stored encoded, decoded
 * by ByteEncoder when the class loads, and looked up by name through resolveKey. Each method makes
 * both the secret key and the initialization vector from the bytes of the same key string. Any
 * failure is printed and leaves an empty byte result, so callers get an empty string instead of an
 * exception.
 */
package com.telrono.overseas.advlib.__remote__.core.proto.utils;

import android.text.TextUtils;
import android.util.Base64;

import java.security.Key;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * 加密工具类
 */
public class CipherUtils {

    public static final String PWD_TYPE_KEY = "PWD_TYPE";
    public static final String PWD_TYPE_NO_PADDING_KEY = "PWD_TYPE_N0_PADDING";
    public static final String PWD_KEY_KEY = "PWD_KEY";
    public static final String PWD_KEY_WITHDRAW_KEY = "PWD_KEY_WITHDRAW";

    public static final String typeValue = ByteEncoder.decode("UVVWVEwwTkNReTlRUzBOVE5WQmhaR1JwYm1jPQ==");
    public static final String paddingValue = ByteEncoder.decode("UVVWVEwwTkNReTlPYjFCaFpHUnBibWM9");
    public static final String keyValue = ByteEncoder.decode("UTFCRElVQWpKQ1ZSTlRJNUlTQXhLZz09");
    public static final String ALGORITHM = ByteEncoder.decode("UVVWVA==");
    public static final String withdrawValue = ByteEncoder.decode("UTFCRElVQWpKQ1ZST1RFMUlTQXhLZz09");

    /**
     * 按名称查找加密参数
     */
    private final static Map<String, String> lookupTable;

    static {
        // Maps each public PWD_* name to its decoded constant; resolveKey is the only reader.
        lookupTable = new HashMap<String, String>();
        lookupTable.put(PWD_TYPE_KEY, typeValue);
        lookupTable.put(PWD_TYPE_NO_PADDING_KEY, paddingValue);
        lookupTable.put(PWD_KEY_KEY, keyValue);
        lookupTable.put(PWD_KEY_WITHDRAW_KEY, withdrawValue);
    }

    /**
     * 根据原字符串和Key获取 密文
     *
     * @param source    原字符串
     * @param slatValue 密钥
     * @return 密文
     */
    public static String encrypt(String slatValue, String source) {
        byte[] ret = null;
        try {
            Key key = buildSecretKey(slatValue);
            Cipher cipher = Cipher.getInstance(resolveKey(CipherUtils.PWD_TYPE_KEY));
            // The key string is also the IV, so its byte length must suit both the algorithm's key
            // size and the cipher's block size, or init throws and an empty string comes back.
            cipher.init(Cipher.ENCRYPT_MODE, key, new IvParameterSpec(slatValue.getBytes()));
            ret = cipher.doFinal(source.getBytes());
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (ret == null) {
            ret = new byte[0];
        }
        // Base64.DEFAULT breaks long output into lines; trim removes only the leading and trailing
        // whitespace, so line breaks inside the text stay.
        return new String(Base64.encode(ret, Base64.DEFAULT)).trim();
    }

    /**
     * A name that is not in the table gives null, not an empty string; only a null or empty name
     * gives "".
     */
    public static String resolveKey(String key) {
        if (TextUtils.isEmpty(key)) {
            return "";
        }

        try {
            return lookupTable.get(key);
        } catch (Throwable t) {
            return "";
        }
    }

    /**
     * 根据密文和密钥解码出 原字符串
     *
     * @param source    密文字符串
     * @param slatValue 密钥
     * @return 原字符串
     */
    public static String decrypt(String slatValue, String source) {
        byte[] ret = null;
        try {

            Key key = buildSecretKey(slatValue);
            Cipher cipher = Cipher.getInstance(resolveKey(CipherUtils.PWD_TYPE_KEY));
            cipher.init(Cipher.DECRYPT_MODE, key, new IvParameterSpec(slatValue.getBytes()));
            // Decoded with Base64.DEFAULT, which accepts the line breaks that encrypt(String,
            // String) puts in.
            ret = cipher.doFinal(Base64.decode(source, Base64.DEFAULT));
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (ret == null) {
            ret = new byte[0];
        }
        // trim also removes trailing characters at or below a space, such as the zero bytes that
        // encryptWithFlags adds in no-padding mode.
        return new String(ret).trim();
    }


    /**
     * 根据原字符串和Key获取 密文
     *
     * @param source     原字符串
     * @param typeEncryt 密钥加密类型
     * @param slatValue  密钥
     * @return 密文
     */
    public static String encrypt(String source, String typeEncryt, String slatValue) {
        // The argument order differs from the two-argument encrypt: source comes first and the key
        // last; NO_PADDING | NO_WRAP gives a single line with no trailing '=' characters.
        return encryptWithFlags(source, typeEncryt, slatValue, Base64.NO_PADDING | Base64.NO_WRAP);
    }

    /**
     * 根据原字符串和Key获取 密文
     *
     * @param source     原字符串
     * @param typeEncryt 密钥加密类型
     * @param key        密钥
     * @param flags      DEFAULT = 0;
     *                   NO_PADDING = 1;
     *                   NO_WRAP = 2;
     *                   CRLF = 4;
     *                   URL_SAFE = 8;
     * @return 密文
     */
    public static String encryptWithFlags(String source, String typeEncryt, String key, int flags) {
        byte[] ret = null;

        try {
            Cipher cipher0 = Cipher.getInstance(typeEncryt);

            byte[] sourceByte = null;
            String type_key_str = resolveKey(CipherUtils.PWD_TYPE_KEY);
            String type_key_pie_str = resolveKey(CipherUtils.PWD_TYPE_NO_PADDING_KEY);

            // A transformation that matches neither table entry leaves sourceByte null, so doFinal
            // throws and an empty string is returned.
            if (typeEncryt.equals(type_key_str)) {
                sourceByte = source.getBytes();
            } else if (typeEncryt.equals(type_key_pie_str)) {
                //无填充模式 需要设置长度是块大小的倍数
                int blockSize = cipher0.getBlockSize();
                byte[] dataBytes = source.getBytes();
                int plaintextLength = dataBytes.length;
                if (plaintextLength % blockSize != 0) {
                    // Worked example: with a 16-byte block and 20 input bytes, 20 % 16 = 4, so 12
                    // bytes are added to reach 32; the extra bytes in the new array stay zero.
                    plaintextLength = plaintextLength + (blockSize - (plaintextLength % blockSize));
                }
                byte[] plaintext = new byte[plaintextLength];
                System.arraycopy(dataBytes, 0, plaintext, 0, dataBytes.length);
                sourceByte = plaintext;
            }

            // Despite the name zeroIv, it holds the key string's bytes, not zeros.
            IvParameterSpec zeroIv = new IvParameterSpec(key.getBytes());

            cipher0.init(Cipher.ENCRYPT_MODE, buildSecretKey(key), zeroIv);
            ret = cipher0.doFinal(sourceByte);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (ret == null) {
            ret = new byte[0];
        }
        return new String(Base64.encode(ret, flags)).trim();
    }

    /*
     用来生成 Secret Key
     */
    private static Key buildSecretKey(String slatValue) throws Exception {
        try {
            // No hashing or stretching is applied: the string's raw bytes are the key, so the
            // string's byte length sets the key size.
            return new SecretKeySpec(slatValue.getBytes(), ALGORITHM);
        } catch (Exception e) {
            e.printStackTrace();
            throw e;
        }
    }

}
