/*
 * Hashes a string's UTF-8 bytes with MD5 and returns the digest as 32 lowercase hex digits, or an
 * empty string when the runtime offers no MD5.
 */
package prinonor.org;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Hashes text with MD5; kodolmd5 signs saved games with it.
 */
public class Md5Vezerlo {

    /**
     * The 32 lower-case hex digits of the MD5 of the text's UTF-8 bytes.
     */
    public String md5(String szoveg) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] hash = md.digest(szoveg.getBytes(java.nio.charset.StandardCharsets.UTF_8));
            // %032x pads with leading zeros, so a digest that starts with a zero byte still gives
            // 32 digits.
            return String.format("%032x", new BigInteger(1, hash));
        } catch (NoSuchAlgorithmException e) {
            return "";
        }
    }
}
