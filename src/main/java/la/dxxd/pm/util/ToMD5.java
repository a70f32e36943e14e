/*
 * Hashes the text's UTF-8 bytes with MD5 and writes the 16 digest bytes as two hex digits each.
 */
package la.dxxd.pm.util;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 of a text as 32 lower-case hex digits. Used for login passwords and for the read marks of
 * received replies, so the same text must always give the same value.
 */
public class ToMD5 {
    public static String toMd5(String text) {
        try {
            // Encoding as UTF-8 fixes the bytes, so the hash does not depend on the device's
            // default charset.
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                // b & 0xff turns the signed byte into 0 to 255 (byte -1 gives ff), and %02x pads
                // small values (10 gives 0a), so the result is always 32 characters.
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException | UnsupportedEncodingException e) {
            // Every Java platform must provide MD5 and UTF-8, so this is only rethrown unchecked
            // to keep the signature free of checked exceptions.
            throw new RuntimeException(e);
        }
    }
}
