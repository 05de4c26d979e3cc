/*
 * XORs each source byte with a key byte and returns the results as lowercase two-digit hex.
 */
package cn.cc.hi.util;

public class XorUtils {

    public static String xorToHex(byte[] src, byte[] key) {
        StringBuilder builder = new StringBuilder();
        int j = 0;
        for (int i = 0; i < src.length; i++) {
            int xor = (src[i] ^ key[j]) & 0xff;
            String xorHex = String.format("%02x", xor);
            if (src.length == 1) {
                builder.append("0").append(xorHex);
            } else {
                builder.append(xorHex);
            }
            j++;
            // The key index cycles through key[0] to key[7], so key needs at least min(src.length,
            // 8) bytes.
            j = j % 8;
        }

        return builder.toString();
    }
}
