/*
 * Generates identifiers: a standard random UUID string, or a 16-byte token encoded in Base64. The
 * token holds a seconds timestamp, the low 32 bits of System.nanoTime and two random ints.
 */
package cn.cc.hi.common.uudid;

import android.util.Base64;

import java.util.Random;
import java.util.UUID;

public class IdGenerator {


    public static String createRandomId() {
        //前4个字节  表示的是时间戳。
        int timestamp = (int) (System.currentTimeMillis() / 1000);
        int random = (int) System.nanoTime();

        int modHashCode = new Random().nextInt();
        int appHashCode = new Random().nextInt();

        // Sixteen bytes encode to 24 Base64 characters, the last two being "=" padding.
        byte[] content = new byte[16];

        System.arraycopy(ByteUtils.intToBytes(timestamp), 0, content, 0, 4);
        System.arraycopy(ByteUtils.intToBytes(random), 0, content, 4, 4);
        System.arraycopy(ByteUtils.intToBytes(modHashCode), 0, content, 8, 4);
        System.arraycopy(ByteUtils.intToBytes(appHashCode), 0, content, 12, 4);

        String id = Base64.encodeToString(content, Base64.NO_WRAP);
        // NO_WRAP emits no line breaks, so this trim does not change its output.
        if (id.endsWith("\n")) {
            id = id.substring(0, id.length() - 1);
        }

        return id;
    }

    public static String createUuid() {
        UUID uuid = UUID.randomUUID();
        if (uuid == null) {
            return null;
        }
        return uuid.toString();
    }
}
