package portal;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;
import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Replacement portal server: the crypto it shares with the app's DesUtil.
 * DES/ECB/PKCS5Padding with the key "QhYunKT1", Base64 without line breaks; MD5 as lowercase hex.
 */
public final class Des {
    private static final SecretKeySpec KEY = new SecretKeySpec("QhYunKT1".getBytes(StandardCharsets.UTF_8), "DES");

    private Des() {
    }

    public static String encrypt(String text) {
        return Base64.getEncoder().encodeToString(run(Cipher.ENCRYPT_MODE, text.getBytes(StandardCharsets.UTF_8)));
    }

    public static String decrypt(String base64) {
        return new String(run(Cipher.DECRYPT_MODE, Base64.getDecoder().decode(base64.trim())), StandardCharsets.UTF_8);
    }

    private static byte[] run(int mode, byte[] in) {
        try {
            Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
            cipher.init(mode, KEY);
            return cipher.doFinal(in);
        } catch (Exception e) {
            throw new IllegalArgumentException("DES " + (mode == Cipher.ENCRYPT_MODE ? "encrypt" : "decrypt") + " failed", e);
        }
    }

    public static String md5(String text) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
