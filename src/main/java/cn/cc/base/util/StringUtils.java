package cn.cc.base.util;

import android.text.TextUtils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * String helpers of the account screens: null-safe conversions, phone and password checks, and
 * the password digests sent to the server.
 */
public class StringUtils {

    /**
     * Password length limits.
     */
    private static final int PASSWORD_MIN = 6;
    private static final int PASSWORD_MAX = 16;

    /**
     * Longest full number (country code + national number) that E.164 allows.
     */
    private static final int PHONE_MAX_DIGITS = 15;

    /**
     * Shortest national number taken as a phone number.
     */
    private static final int PHONE_MIN_DIGITS = 5;

    // ---- null-safe conversions: null gives "" ----

    public static String toStringSafe(Object value) {
        return value == null ? "" : value.toString();
    }

    public static String toSafeString(Object value) {
        return toStringSafe(value);
    }

    public static String stringOf(Object value) {
        return toStringSafe(value);
    }

    public static String valueOf(Object value) {
        return toStringSafe(value);
    }

    public static String asString(Object value) {
        return toStringSafe(value);
    }

    public static String nullToEmpty(String value) {
        return value == null ? "" : value;
    }

    public static boolean isEmpty(CharSequence value) {
        return TextUtils.isEmpty(value);
    }

    public static boolean isNotEmpty(CharSequence value) {
        return !TextUtils.isEmpty(value);
    }

    /**
     * Same text; null and "" count as equal.
     */
    public static boolean isEqual(CharSequence a, CharSequence b) {
        return TextUtils.equals(toStringSafe(a), toStringSafe(b));
    }

    public static boolean isEquivalent(CharSequence a, CharSequence b) {
        return isEqual(a, b);
    }

    /**
     * The number as typed, trimmed and reduced to its digits: it equals the trimmed text only when
     * that text is digits alone.
     */
    public static String formatText(CharSequence text) {
        String trimmed = toStringSafe(text).trim();
        StringBuilder digits = new StringBuilder(trimmed.length());
        for (int i = 0; i < trimmed.length(); i++) {
            char c = trimmed.charAt(i);
            if (c >= '0' && c <= '9') {
                digits.append(c);
            }
        }
        return digits.toString();
    }

    /**
     * Whether the region prefix (such as "+62") and the number make one phone number: the number
     * is digits only, at least PHONE_MIN_DIGITS long, and prefix plus number fit in E.164.
     */
    public static boolean isSamePhone(String prefix, String number) {
        String national = toStringSafe(number).trim();
        if (national.length() < PHONE_MIN_DIGITS || !national.equals(formatText(national))) {
            return false;
        }
        String country = formatText(prefix);
        return !country.isEmpty() && country.length() + national.length() <= PHONE_MAX_DIGITS;
    }

    /**
     * An int from the text, ignoring a leading "+" (region codes); 0 when it is no number.
     */
    public static int parseInt(String value) {
        if (value == null) {
            return 0;
        }
        String text = value.trim();
        if (text.startsWith("+")) {
            text = text.substring(1);
        }
        try {
            return Integer.parseInt(text);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * A region code text (such as "+62") as the number the login and account requests take.
     */
    public static int toText(String regionCode) {
        return parseInt(regionCode);
    }

    /**
     * PASSWORD_MIN to PASSWORD_MAX visible ASCII characters (no spaces).
     */
    public static boolean isValidPassword(String password) {
        if (password == null || password.length() < PASSWORD_MIN || password.length() > PASSWORD_MAX) {
            return false;
        }
        for (int i = 0; i < password.length(); i++) {
            char c = password.charAt(i);
            if (c < 0x21 || c > 0x7e) {
                return false;
            }
        }
        return true;
    }

    /**
     * Whether the search keyword is this id (case and surrounding spaces ignored).
     */
    public static boolean matchesKeyword(String keyword, String id) {
        if (TextUtils.isEmpty(keyword) || TextUtils.isEmpty(id)) {
            return false;
        }
        return keyword.trim().equalsIgnoreCase(id.trim());
    }

    private static long lastSuffix;

    /**
     * A suffix not used before for this name: the current time in ms, or one past the last suffix
     * when that is not yet behind it.
     */
    public static synchronized String uniqueSuffix(String name) {
        lastSuffix = Math.max(lastSuffix + 1, System.currentTimeMillis());
        return String.valueOf(lastSuffix);
    }

    // ---- password digests ----

    /**
     * Lower-case hex MD5 of the UTF-8 text; null counts as "".
     */
    public static String digest(String text) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] bytes = md.digest(toStringSafe(text).getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder(bytes.length * 2);
            for (byte b : bytes) {
                sb.append(Character.forDigit((b >> 4) & 0xF, 16));
                sb.append(Character.forDigit(b & 0xF, 16));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The form in which a typed password is sent: its digest, never the plain text.
     */
    public static String encrypt(String password) {
        return digest(password);
    }

    public static String encodePassword(String password) {
        return encrypt(password);
    }
}
