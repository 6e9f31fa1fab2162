package com.priroria.commonlib.utils;

import java.nio.charset.Charset;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;

import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;

/**
 * Static helpers for deriving a key from a password and for hex-encoding bytes.
 */
public class SecurityUtil {
    private static final String TAG = "SecurityUtil";

    /*
        Given a password and a salt, return a string.
     */
    final static int keyLengthBytes = 16; // 128 bits
    final static int iterationCount = 10000;
    /**
     * Returns the derived key as a hex string; with a 16-byte key the result is always 32
     * lowercase hex characters. The same password and salt always give the same string. Null
     * password or salt throws NullPointerException.
     */
    public static String PBKDF2(String password, String salt) throws NoSuchAlgorithmException, InvalidKeySpecException {

        // take the salt string and convert it to a byte array
        byte[] saltBytes = salt.getBytes(Charset.forName("UTF-8"));

        // create a key generator, based on a common key gen algorithm
        SecretKeyFactory factory = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1");

        // create a specification for the key -- the salt, # of iterations,
        // and the length of the key we want
        PBEKeySpec spec = new PBEKeySpec(
                password.toCharArray(),
                saltBytes,
                iterationCount,
                keyLengthBytes * 8);

        // user the key generator and the spec to generate a key
        byte[] secret = factory.generateSecret(spec).getEncoded();

        // turn the byte-array key representation to a hex string
        return byteArrayToHex(secret);
    }

    /*
        Encode bytes as a lowercase hex string.
     */
    public static String byteArrayToHex(byte[] a) {
        // Each byte becomes exactly two characters, so the builder is sized to twice the input
        // length; an empty array gives an empty string.
        StringBuilder sb = new StringBuilder(a.length * 2);
        // %02x on a negative byte still prints two digits, e.g. (byte)-1 becomes "ff", so the
        // output length stays fixed.
        for(byte b: a)
            sb.append(String.format("%02x", b));
        return sb.toString();
    }
}
