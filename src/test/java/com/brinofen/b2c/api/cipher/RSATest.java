/*
 * Each test instance makes two fresh key pairs through RSA.createPairKey, one from null and one
 * from an empty SaveKeys, and uses the second as the wrong key. The tests cover signing and
 * checking, encrypting with key text or key objects, and digests in upper-case hex; the text-based
 * calls return null or false on a bad key instead of throwing.
 */
package com.brinofen.b2c.api.cipher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.security.GeneralSecurityException;

import org.junit.Test;

/** The payment SDK's RSA calls on a fresh key pair, and what a wrong key gives. */
public class RSATest {

    private final SaveKeys keys = RSA.createPairKey(null);
    private final SaveKeys otherKeys = RSA.createPairKey(new SaveKeys());

    @Test
    public void signsAndChecksWithThePair() {
        String sign = RSA.sign("orderNo=1001&amount=200", keys.getPrivateKeyText());
        assertTrue(RSA.doCheck("orderNo=1001&amount=200", sign, keys.getPublicKeyText()));
        // Any change to the signed text, here one extra digit, must fail the check.
        assertFalse(RSA.doCheck("orderNo=1001&amount=2000", sign, keys.getPublicKeyText()));
        assertFalse(RSA.doCheck("orderNo=1001&amount=200", sign, otherKeys.getPublicKeyText()));
        // Signing with the public key text gives null rather than an exception.
        assertNull(RSA.sign("orderNo=1001", keys.getPublicKeyText()));
    }

    @Test
    public void encryptsForThePublicKeyAndDecryptsWithTheTextPrivateKey() throws Exception {
        String secret = RSA.encrypt("罚款 200 元", keys.getPublicKeyText());
        RSA rsa = new RSA();
        // getPrivateKeyFromX509 takes the private key text and returns a key that decrypt accepts.
        assertEquals("罚款 200 元", rsa.decrypt(secret, RSA.getPrivateKeyFromX509(keys.getPrivateKeyText())));
        String again = rsa.encrypt("merchant-key", RSA.getPublicKeyFromX509(keys.getPublicKeyText()));
        assertEquals("merchant-key", rsa.decrypt(again, keys.getPrivateKey()));
        try {
            // Object-key decrypt throws GeneralSecurityException on the wrong key, unlike the text
            // calls.
            rsa.decrypt(again, otherKeys.getPrivateKey());
            fail("decrypted with the wrong key");
        } catch (GeneralSecurityException e) {
            // the wrong key's padding check fails
        }
        // Key text that does not parse makes encrypt return null.
        assertNull(RSA.encrypt("x", "not a key"));
    }

    @Test
    public void digestIsUpperCaseHex() throws Exception {
        // MD5 gives 32 hex digits and SHA-1 gives 40, all upper case.
        assertEquals("900150983CD24FB0D6963F7D28E17F72", RSA.genMessageDigest("abc", "MD5"));
        assertEquals("A9993E364706816ABA3E25717850C26C9CD0D89D", RSA.genMessageDigest("abc", "SHA-1"));
        assertNull(RSA.genMessageDigest(null, "MD5"));
    }
}
