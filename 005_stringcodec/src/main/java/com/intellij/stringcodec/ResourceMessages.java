/*
 * Returns one of a fixed set of strings by index, each decrypted with DES on first use. Loading
 * the class decrypts two packed tables into nine ciphertext strings. getMessage maps an index and
 * the caller's seed to a table slot and a per-string key, and decryptString decrypts that slot and
 * keeps the plaintext in a cache shared by all callers. Cipher objects are kept per thread id.
 * Because the seed feeds both the slot and the key, a different seed selects a different slot or
 * key.
 */
package com.intellij.stringcodec;

import com.intellij.ide.crypto.keys.KeyDerivation;

import java.util.HashMap;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class ResourceMessages {
    
    /**
     * Class key; it is XORed into each caller's seed and, with a constant, forms the initializer's
     * DES key.
     */
    private static final long key = KeyDerivation.create(1364112587856812559L, 8347229601339614594L, null).derive(135661848943286L);
    /**
     * One ciphertext per slot, held as ISO-8859-1 strings so each char maps back to exactly one
     * byte.
     */
    private static final String[] encryptedStrings;
    /**
     * Plaintext cache indexed by slot, null until that slot is first decrypted; its size matches
     * the nine-entry table.
     */
    private static final String[] decryptedCache = new String[9];
    /**
     * Cipher, key factory and IV objects per thread, keyed by the boxed thread id.
     */
    private static final Map threadKeyCache = new HashMap(13);

    // Unpacks the length-prefixed chunks of the embedded tables into the second-stage ciphertexts
    static {
        try {
            long seed = key ^ 0x3e63032144f0L;
            Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (seed >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (int) (seed << i * 8 >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            String[] strings = new String[9];
            int count = 0;
            String packed = "";
            int packedLength = packed.length();
            // The first chunk length is fixed, and each later length is read from the char that
            // follows the previous chunk. offset starts at -1, becomes 0, and chars 0 to 23 are
            // decrypted. offset then becomes 24; if that is still inside the string, char 24 is
            // the next length and the next pass starts reading at 25.
            char chunkLength = '\u0018';
            int offset = -1;
            while (true) {
                offset++;
                // doFinal returns the cipher to its initialized state, so one init serves every
                // chunk.
                strings[count++] = decodeUtf8(cipher.doFinal(packed.substring(offset, offset + chunkLength).getBytes("ISO-8859-1"))).intern();
                if ((offset += chunkLength) >= packedLength) {
                    break;
                }
                chunkLength = packed.charAt(offset);
            }
            String packed2 = "";
            int packedLength2 = packed2.length();
            // The second table continues filling strings from the current count, so slots run on
            // from where the first table stopped.
            char chunkLength2 = ' ';
            int offset2 = -1;
            while (true) {
                offset2++;
                strings[count++] = decodeUtf8(cipher.doFinal(packed2.substring(offset2, offset2 + chunkLength2).getBytes("ISO-8859-1"))).intern();
                if ((offset2 += chunkLength2) >= packedLength2) {
                    break;
                }
                chunkLength2 = packed2.charAt(offset2);
            }
            // Assigned only after both tables are unpacked, so the final field is set exactly
            // once.
            encryptedStrings = strings;
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }
    
    public static String getMessage(long seed, int index) {
        seed ^= key;

        // Each case pairs a fixed index with a fixed constant; only this pairing, XORed with the
        // keyed seed, reaches the right slot and key.
        switch (index) {
            case 0:
                return decryptString(3844, 0x239a7a477e6f6569L ^ seed);
            case 1:
                return decryptString(17071, 0x288b30dda4ffa8c1L ^ seed);
            case 2:
                return decryptString(545, 0x20c4ac9c17b46848L ^ seed);
            case 3:
                return decryptString(9522, 0x7af2dde0c1dd4f5eL ^ seed);
            case 4:
                return decryptString(12923, 0x6d36698e3cfdd813L ^ seed);
            case 5:
                return decryptString(28394, 0x2c47f773c8670485L ^ seed);
            case 6:
                return decryptString(13317, 0x536424ad10555e6eL ^ seed);
            case 7:
                return decryptString(5265, 0x37fcc7b4825dfefbL ^ seed);
            default:
                // The error text is itself a decrypted slot, with the rejected index appended.
                throw new IllegalArgumentException(decryptString(24160, 0x5b0d729c05253405L ^ seed) + index);
        }
    }

    private static String decryptString(int index, long seed) {
        // Only the low 15 bits of the seed pick the slot, while all 64 bits form the DES key. For
        // example, if those 15 bits equal index ^ 0x7399 ^ 2, the slot is 2.
        int slot = index ^ (int) (seed & Short.MAX_VALUE) ^ 0x7399;
        // Once a slot has been stored, later calls return it without decrypting again.
        if (decryptedCache[slot] == null) {
            Object[] data;
            try {
                Long threadId = Thread.currentThread().getId();
                data = (Object[]) threadKeyCache.get(threadId);
                if (data == null) {
                    data = new Object[3];
                    data[0] = Cipher.getInstance("DES/CBC/PKCS5Padding");
                    data[1] = SecretKeyFactory.getInstance("DES");
                    data[2] = new IvParameterSpec(new byte[8]);
                    threadKeyCache.put(threadId, data);
                }
            } catch (Exception e) {
                // A failure creating the cipher objects is wrapped in a RuntimeException with an
                // empty message.
                throw new RuntimeException("", e);
            }

            byte[] decrypted;
            try {
                byte[] e = new byte[8];
    
                e[0] = (byte) (int) (seed >>> 56);
                for (int i = 1; i < 8; ++i) {
                    // The same big-endian byte split as the initializer; i << 3 equals i * 8.
                    e[i] = (byte) (int) (seed << (i << 3) >>> 56);
                }

                DESKeySpec desKeySpec = new DESKeySpec(e);
                SecretKey secretKey = ((SecretKeyFactory) data[1]).generateSecret(desKeySpec);
                ((Cipher) data[0]).init(Cipher.DECRYPT_MODE, secretKey, (IvParameterSpec) data[2]);
                // Init runs on every decryption because each slot has its own key.
                byte[] bytes = encryptedStrings[slot].getBytes("ISO-8859-1");
                decrypted = ((Cipher) data[0]).doFinal(bytes);
            } catch (Throwable t) {
                throw sneakyThrow(t);
            }
            
            int length = decrypted.length;
            char[] chars = new char[length];
  
            int j = 0;
            for (int i = 0; i < length; i++) {

                int c = 0xff & decrypted[i];

                if (c < 0xc0) {
                    chars[j++] = (char) c;
                    continue;
                }

                // Inline modified UTF-8 decoding; one byte below 0xC0 is copied as a char, and a
                // lead byte below 0xE0 takes one continuation byte.
                if (c < 0xe0) {
                    chars[j++] = (char)
                            ((c & 0x1f) << 6 |
                             (0x3f & decrypted[++i]));
                } else if (i >= length - 2) {
                    // A three-byte lead with fewer than two bytes after it is dropped, and the
                    // bytes after it are then read as single-byte chars.
                    continue;
                } else {
                    // Three-byte form, for example 0xE2 0x82 0xAC gives 0x2000 | 0x80 | 0x2C =
                    // 0x20AC.
                    chars[j++] = (char)
                            ((c  & 0xf) << 12 |
                             (0x3f & decrypted[++i]) << 6 |
                             (0x3f & decrypted[++i]));
                }
            }

            decryptedCache[slot] = new String(chars, 0, j);
        }
        return decryptedCache[slot];
    }

    // Decodes modified UTF-8 bytes; a truncated three-byte sequence at the end is skipped
    private static String decodeUtf8(byte[] bytes) {
        int j = 0;
        int length = bytes.length;
        char[] chars = new char[length];
        for (int i = 0; i < length; i++) {
            int c = 0xff & bytes[i];
            if (c < 0xc0) {
                chars[j++] = (char) c;
            } else if (c < 0xe0) {
                chars[j++] = (char)
                        ((c & 0x1f) << 6 |
                         (0x3f & bytes[++i]));
            } else if (i < length - 2) {
                // Three-byte form: 4 bits from the lead byte and 6 from each of the next two bytes
                // make one 16-bit char.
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
        // Erasure of T lets any throwable pass unwrapped; the declared return value is never
        // produced.
        throw (T) thrown;
    }
}
