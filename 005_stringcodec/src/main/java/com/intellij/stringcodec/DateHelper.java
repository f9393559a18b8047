/*
 * Builds Date values for a given year, month and day in a time zone whose id is recovered once at
 * class load by DES-decrypting an embedded byte string and decoding it as modified UTF-8. The
 * static initializer finishes before any method can run, so createDate always sees the resolved
 * id. toDate does the calendar work and can also be called directly with any Calendar.
 */
package com.intellij.stringcodec;

import com.intellij.ide.crypto.keys.KeyDerivation;

import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class DateHelper {
    
    /**
     * Class key computed once at load; the initializer mixes it with a constant to form its DES
     * key.
     */
    private static final long key = KeyDerivation.create(7001079900650616129L, 8649222941759997358L, null).derive(91893903310929L);
    private static final String timeZoneId;

    // Decrypts the embedded time zone id with a DES key derived from the class key
    static {
        try {
            long seed = key ^ 0x1d92e64a98d7L;
            Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
            byte[] keyBytes = new byte[8];
            // Splits the 64-bit seed into eight big-endian key bytes: byte 0 is the top 8 bits,
            // and byte i is what remains in the top 8 bits after shifting left by i*8.
            keyBytes[0] = (byte) (int) (seed >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (int) (seed << i * 8 >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            timeZoneId = decodeUtf8(cipher.doFinal(""
                    .getBytes("ISO-8859-1"))).intern();
        } catch (Throwable t) {
            // Any failure, checked or not, is rethrown as is, so a bad key or bad padding makes
            // class initialization fail.
            throw sneakyThrow(t);
        }
    }

    public static Date createDate(int year, long seed, int month, int day) {
        seed ^= key;
        // Calendar.getInstance returns a new calendar on each call, so calls share no calendar
        // state.
        return toDate(year, month, day, Calendar.getInstance(TimeZone.getTimeZone(timeZoneId), Locale.US));
    }
    
    public static Date toDate(int year, int month, int day, Calendar calendar) {
        // clear resets every field, including the time of day, so the result is midnight at the
        // start of the given day in the calendar's zone. The month is zero-based as in Calendar,
        // and a lenient calendar rolls month 12 into January of the next year.
        calendar.clear();
        calendar.set(year, month, day);
        return calendar.getTime();
    }

    // Decodes modified UTF-8 bytes; a truncated three-byte sequence at the end is skipped
    private static String decodeUtf8(byte[] bytes) {
        int j = 0;
        int length = bytes.length;
        // Sized to the byte count because every decoded char uses at least one byte; j counts the
        // chars actually written.
        char[] chars = new char[length];
        for (int i = 0; i < length; i++) {
            int c = 0xff & bytes[i];
            if (c < 0xc0) {
                chars[j++] = (char) c;
            } else if (c < 0xe0) {
                // Two-byte form, for example 0xC3 0xA9 gives (0x03 << 6) | 0x29 = 0xE9.
                chars[j++] = (char)
                        ((c & 0x1f) << 6 |
                         (0x3f & bytes[++i]));
            } else if (i < length - 2) {
                chars[j++] = (char)
                        ((c & 0xf) << 12 |
                         (0x3f & bytes[++i]) << 6 |
                         (0x3f & bytes[++i]));
            }
        }
        return new String(chars, 0, j);
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to the type variable T is erased, so the original throwable propagates
        // unwrapped and undeclared; the RuntimeException return type only lets callers write
        // throw.
        throw (T) thrown;
    }
}
