/*
 * Looks up one of nine strings by a sparse index (1 and 4 to 11) and decrypts it with DES on first
 * request. The static initializer unpacks two embedded tables into ten ciphertext slots using a
 * key derived from the class key. getMessage XORs the caller's seed with that key and passes a
 * fixed per-index constant to decryptString. decryptString turns index and seed into a slot and a
 * DES key, decrypts, decodes modified UTF-8 and caches the plaintext by slot. Cipher instances are
 * kept per thread id, while the plaintext cache is shared by all threads.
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

public class ResourceStrings {
    
    /**
     * Class key; it is XORed into each caller's seed and also seeds the initializer's cipher.
     */
    private static final long key = KeyDerivation.create(-1822842818344737635L, 927011970690712558L, null).derive(260877359982765L);
    /**
     * Second-stage ciphertexts, one ISO-8859-1 string per slot, so char values 0 to 255 map back
     * to the original bytes.
     */
    private static final String[] encryptedStrings;
    /**
     * Plaintext per slot, filled lazily; ten entries, one per unpacked ciphertext.
     */
    private static final String[] decryptedCache = new String[10];
    /**
     * Per-thread cipher, key factory and IV objects, looked up by the boxed thread id.
     */
    private static final Map threadKeyCache = new HashMap(13);

    // Unpacks the length-prefixed chunks of the embedded tables into the second-stage ciphertexts
    static {
        try {
            long seed = key ^ 0x29dc0a354414L;
            Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
            byte[] keyBytes = new byte[8];
            // The top byte of the seed becomes key byte 0, and each later byte comes from shifting
            // left by a further 8 bits.
            keyBytes[0] = (byte) (int) (seed >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (int) (seed << i * 8 >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            String[] strings = new String[10];
            int count = 0;
            String packed = "";
            int packedLength = packed.length();
            // Chunks are 16 chars at first; each following chunk's length sits in the single char
            // right after the previous chunk. For example, offset goes from -1 to 0, chars 0 to 15
            // are decrypted, offset becomes 16, and if 16 is within the string, char 16 gives the
            // next length.
            char chunkLength = '\u0010';
            int offset = -1;
            while (true) {
                offset++;
                // After doFinal the cipher can be reused for the next chunk without a new init.
                strings[count++] = decodeUtf8(cipher.doFinal(packed.substring(offset, offset + chunkLength).getBytes("ISO-8859-1"))).intern();
                if ((offset += chunkLength) >= packedLength) {
                    break;
                }
                chunkLength = packed.charAt(offset);
            }
            String packed2 = "";
            int packedLength2 = packed2.length();
            // The second table appends to strings after the first, sharing the running count.
            char chunkLength2 = '\u0010';
            int offset2 = -1;
            while (true) {
                offset2++;
                strings[count++] = decodeUtf8(cipher.doFinal(packed2.substring(offset2, offset2 + chunkLength2).getBytes("ISO-8859-1"))).intern();
                if ((offset2 += chunkLength2) >= packedLength2) {
                    break;
                }
                chunkLength2 = packed2.charAt(offset2);
            }
            // Published only after both loops complete.
            encryptedStrings = strings;
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }
    
    public static String getMessage(long seed, int index) {
        seed ^= key;
        // Indices 0, 2 and 3 have no case and fall through to the default, as does any other value
        // outside 1 and 4 to 11.
        switch (index) {
            case 1:
                return decryptString(25312, 0x2b73f19ad1f0fd20L ^ seed);
            case 4:
                return decryptString(21568, 0x35e69f27240acb81L ^ seed);
            case 5:
                return decryptString(2846, 0x5252bcfcecdb14dcL ^ seed);
            case 6:
                return decryptString(13673, 0x16400e1f4208aaaaL ^ seed);
            case 7:
                return decryptString(22508, 0x4af0f837c0dac828L ^ seed);
            case 8:
                return decryptString(22381, 0x73e6e43608e948a8L ^ seed);
            case 9:
                return decryptString(1947, 0x2671657a6317985dL ^ seed);
            case 10:
                return decryptString(30030, 0x4de48ced32516a89L ^ seed);
            case 11:
                return decryptString(12723, 0x52240f2de13a2e7bL ^ seed);
            default:
                // The error message is a decrypted slot followed by the offending index.
                throw new IllegalArgumentException(decryptString(19993, 0x653e3161c0bb51d0L ^ seed) + index);
        }
    }

    private static String decryptString(int index, long seed) {
        // The slot comes from the index, the low 15 bits of the seed and the constant 0x3208. For
        // example, when those seed bits equal index ^ 0x3208 ^ 5, the slot is 5; the full 64-bit
        // seed still forms the key.
        int slot = index ^ (int) (seed & Short.MAX_VALUE) ^ 0x3208;
        // A stored plaintext is returned directly; decryption happens only while the slot is still
        // null.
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
                // Failure to obtain the cipher or key factory is rethrown wrapped, with an empty
                // message.
                throw new RuntimeException("", e);
            }

            byte[] decrypted;
            try {
                byte[] e = new byte[8];
    
                e[0] = (byte) (int) (seed >>> 56);
                for (int i = 1; i < 8; ++i) {
                    // Big-endian split of the seed into the 8-byte DES key; i << 3 is the bit
                    // shift for byte i.
                    e[i] = (byte) (int) (seed << (i << 3) >>> 56);
                }

                DESKeySpec desKeySpec = new DESKeySpec(e);
                SecretKey secretKey = ((SecretKeyFactory) data[1]).generateSecret(desKeySpec);
                ((Cipher) data[0]).init(Cipher.DECRYPT_MODE, secretKey, (IvParameterSpec) data[2]);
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

                // Bytes below 0xC0 are copied as single chars, continuation bytes included.
                if (c < 0xc0) {
                    chars[j++] = (char) c;
                    continue;
                }

                if (c < 0xe0) {
                    // Two-byte form: 5 bits from the lead byte and 6 from the next, for example
                    // 0xC3 0xA9 gives 0xE9.
                    chars[j++] = (char)
                            ((c & 0x1f) << 6 |
                             (0x3f & decrypted[++i]));
                } else if (i >= length - 2) {
                    // A three-byte lead byte near the end without two following bytes is skipped,
                    // and the remaining bytes decode as single chars.
                    continue;
                } else {
                    chars[j++] = (char)
                            ((c  & 0xf) << 12 |
                             (0x3f & decrypted[++i]) << 6 |
                             (0x3f & decrypted[++i]));
                }
            }

            // Only the first j chars are kept, since multi-byte forms yield fewer chars than
            // bytes.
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
                // Combines 4 lead bits with two 6-bit continuations, for example 0xE2 0x82 0xAC
                // gives 0x20AC.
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
        // Throws the original throwable unwrapped through the erased cast; callers write throw on
        // the result only to satisfy the compiler.
        throw (T) thrown;
    }
}
