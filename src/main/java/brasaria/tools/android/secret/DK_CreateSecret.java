/*
 * Encrypts text to upper-case hex and decrypts that hex back with DES in ECB mode and PKCS5
 * padding. The key comes from the UTF-8 bytes of a string. Each call builds its own Cipher, so no
 * state is shared between calls.
 */
package brasaria.tools.android.secret;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * DES (ECB, PKCS5) with the first 8 bytes of the key string. Cipher text travels as upper-case
 * hex, so it can stand in a form body unescaped.
 */
public class DK_CreateSecret {

    public static String EncryptByDESFromStringKey(String data, String key) throws Exception {
        byte[] out = cipher(Cipher.ENCRYPT_MODE, key).doFinal(data.getBytes(StandardCharsets.UTF_8));
        StringBuilder hex = new StringBuilder();
        for (byte b : out) {
            // Each byte becomes two digits, e.g. bytes 0x0A, 0xFF give "0AFF"; masking with 0xff
            // keeps negative bytes out of the sign.
            hex.append(String.format("%02X", b & 0xff));
        }
        return hex.toString();
    }

    public static String DecryptByDESFromStringKey(String hex, String key) throws Exception {
        String text = hex.trim();
        // Odd-length input silently drops its last character.
        byte[] in = new byte[text.length() / 2];
        for (int i = 0; i < in.length; i++) {
            // A non-hex pair throws NumberFormatException.
            in[i] = (byte) Integer.parseInt(text.substring(2 * i, 2 * i + 2), 16);
        }
        return new String(cipher(Cipher.DECRYPT_MODE, key).doFinal(in), StandardCharsets.UTF_8);
    }

    private static Cipher cipher(int mode, String key) throws Exception {
        // DESKeySpec uses the first 8 bytes and throws InvalidKeyException when the key has fewer.
        DESKeySpec spec = new DESKeySpec(key.getBytes(StandardCharsets.UTF_8));
        Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
        cipher.init(mode, SecretKeyFactory.getInstance("DES").generateSecret(spec));
        return cipher;
    }
}
