/*
 * Encrypts and decrypts text with AES in CBC mode with PKCS5 padding, moving the cipher text as
 * Base64. Both directions build their cipher through the same helper, so a text encoded with a key
 * decodes with that same key.
 */
package com.bralador.pqbos.library;

import org.apache.commons.codec.binary.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES-128 (CBC, PKCS5 padding, the key as the IV) of a text, as Base64 text.
 */
public class AES128Cipher {
    /** @return the Base64 cipher text of a UTF-8 text under a 16-byte key. */
    public static String AES_Encode(String strText, String strKey) throws Exception {
        return new String(Base64.encodeBase64(cipher(Cipher.ENCRYPT_MODE, strKey).doFinal(strText.getBytes("UTF-8"))), "UTF-8");
    }

    /** @return the text of a Base64 cipher text under a 16-byte key. */
    public static String AES_Decode(String strCipher, String strKey) throws Exception {
        return new String(cipher(Cipher.DECRYPT_MODE, strKey).doFinal(Base64.decodeBase64(strCipher.getBytes("UTF-8"))), "UTF-8");
    }

    private static Cipher cipher(int nMode, String strKey) throws Exception {
        // Only the first 16 UTF-8 bytes of the key are used; a key shorter than 16 bytes makes
        // SecretKeySpec throw IllegalArgumentException.
        byte[] arKey = strKey.getBytes("UTF-8");
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        // Those same 16 bytes serve as the initialization vector.
        cipher.init(nMode, new SecretKeySpec(arKey, 0, 16, "AES"), new IvParameterSpec(arKey, 0, 16));
        return cipher;
    }
}
