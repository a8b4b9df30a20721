/*
 * Provides static helpers for RSA key generation, SHA1withRSA signing and verification, PKCS#1
 * encryption and hex digests, plus two instance methods that encrypt or decrypt with an already
 * built Key. Keys travel as Base64 text. createPairKey fills a SaveKeys holder with the Base64
 * X.509 public and PKCS#8 private encodings, and sign, doCheck and encrypt turn that text back
 * into keys through KeyFactory. The static helpers catch their exceptions and return null or
 * false, so callers must check the result, while the instance methods log and rethrow.
 */
package com.brinofen.b2c.api.cipher;

import java.security.InvalidKeyException;
import java.security.Key;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.Signature;
import java.security.interfaces.RSAPrivateKey;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import com.cmcc.jx.ict.its.alipay.Base64;

/**
 * RSA 加签、验签与加解密
 */
public class RSA {

    /**
     * Serves as the KeyFactory and KeyPairGenerator algorithm, and in the instance methods as the
     * whole Cipher transformation.
     */
    private static final String ALGORITHM = "RSA";
    /**
     * Text is turned into bytes with this charset before signing, verifying and static encryption,
     * so both sides must use the same one for signatures to match.
     */
    public static final String charset = "UTF-8";
    public static final String SIGN_ALGORITHMS = "SHA1WithRSA";

    /**
     * 产生密匙对
     * @param sec
     * @return
     */
    public static SaveKeys createPairKey(SaveKeys sec) {
        // Only NoSuchAlgorithmException is caught. In that case the stack trace is printed and sec
        // comes back with whatever fields it already had.
        try {
            KeyPairGenerator keygen = null;
            // A null holder is replaced, so callers may pass null and use the returned object.
            if(sec == null) sec = new SaveKeys();
            keygen = KeyPairGenerator.getInstance(ALGORITHM);
            SecureRandom randomOne = new SecureRandom();
            // 1024-bit keys give 128-byte signatures and ciphertexts, and with PKCS#1 padding
            // allow at most 128 - 11 = 117 plaintext bytes per encrypt call.
            keygen.initialize(1024, randomOne);
            KeyPair kp = keygen.generateKeyPair();
            RSAPublicKey spuk = (RSAPublicKey) kp.getPublic();
            sec.setPublicKey(spuk);
            // The Base64 X.509 encoding is the form doCheck and encrypt expect as publicKeyText.
            sec.setPublicKeyText(Base64.encode(spuk.getEncoded()));

            RSAPrivateKey sprk = (RSAPrivateKey) kp.getPrivate();
            sec.setPrivateKey(sprk);
            // The Base64 PKCS#8 encoding is the form sign expects as privateKeyText.
            sec.setPrivateKeyText(Base64.encode(sprk.getEncoded()));
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return sec;
    }

    /**
     * 验证签名
     * @param text 要签名或者验签的字符串
     * @param sign Base64编码的字符串类型签名
     * @param publicKeyText Base64编码的字符串类型公钥
     * @return
     */
    public static boolean doCheck(String text,String sign,String publicKeyText) {
        try {
            KeyFactory keyFactory = KeyFactory.getInstance(ALGORITHM);
            byte[] encodedKey = Base64.decode(publicKeyText);
            PublicKey pubKey = keyFactory.generatePublic(new X509EncodedKeySpec(encodedKey));
            Signature signature = Signature.getInstance(SIGN_ALGORITHMS);
            signature.initVerify(pubKey);
            signature.update(text.getBytes(charset));

            // Any failure, including malformed Base64 or key text, is printed and reported as
            // false, so false does not tell a bad signature apart from bad input.
            boolean bverify = signature.verify(Base64.decode(sign));
            return bverify;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 加密
     * @param plaintext 要加密的明文
     * @param publicKeyText Base64编码的字符串类型公钥
     * @return 加密后的Base64密文
     */
    public static String encrypt(String plaintext, String publicKeyText) {
        String ret = null;
        try {
            PublicKey key = getPublicKeyFromX509(publicKeyText);
            // The whole plaintext goes through one doFinal, so its UTF-8 bytes must fit in a
            // single block, e.g. 117 bytes for a 1024-bit key. Otherwise the exception is printed
            // and null is returned.
            Cipher cp = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cp.init(Cipher.ENCRYPT_MODE, key);
            byte[] data = cp.doFinal(plaintext.getBytes(charset));

            ret = new String(Base64.encode(data));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * 用哈希算法生成摘要
     * @param text 要计算摘要的明文
     * @param algorithm 具体可以查看{@code java.security.MessageDigest}类
     * @return
     * @throws NoSuchAlgorithmException
     */
    public static String genMessageDigest(String text, String algorithm)throws NoSuchAlgorithmException {
        // A null text yields null rather than a digest.
        if (text == null) {
            return null;
        }
        // getBytes() here uses the platform default charset rather than the UTF-8 charset
        // constant.
        byte bytes[] = text.getBytes();
        MessageDigest md5 = MessageDigest.getInstance(algorithm);
        md5.update(bytes);
        bytes = md5.digest();

        // The result is uppercase hex with two characters per digest byte, e.g. 32 characters for
        // MD5.
        return byte2hex(bytes);
    }

    private static String byte2hex(byte[] bytes) {
        String s = "";
        String tmp;
        for (int i = 0; i < bytes.length; i++) {
            // Masking with 0xff maps a negative byte into 0..255, e.g. -1 becomes 255 and prints
            // as ff instead of ffffffff.
            tmp = Integer.toHexString(bytes[i] & 0xff);
            // Single-digit values are zero-padded so each byte takes exactly two characters, e.g.
            // 10 gives a, then 0a, then 0A after uppercasing.
            if (tmp.length() == 1) {
                s += "0" + tmp;
            } else {
                s += tmp;
            }
        }
        return s.toUpperCase();
    }

    /**
     * 由PKCS8EncodedKeySpec得到私钥
     * @param key
     * @return
     * @throws NoSuchAlgorithmException
     * @throws InvalidKeySpecException
     */
    public static PrivateKey getPrivateKeyFromX509(String key)
            throws NoSuchAlgorithmException, InvalidKeySpecException {
        // Passes isPublic=false, so the Base64 text is parsed as a PKCS#8 private key.
        return (PrivateKey) getPublicKeyFromX509(ALGORITHM, key, false);
    }

    /**
     * 由X509EncodedKeySpec得到公钥，或由PKCS8EncodedKeySpec得到私钥
     * @param algorithm its value from KeyPairGenerator.getAlgorithm
     * @param key
     * @param isPublic
     * @return
     * @throws NoSuchAlgorithmException
     * @throws InvalidKeySpecException
     */
    public static Key getPublicKeyFromX509(String algorithm, String key,
                                           boolean isPublic) throws NoSuchAlgorithmException,
            InvalidKeySpecException {

        byte[] keyBytes;
        keyBytes = Base64.decode(key);
        X509EncodedKeySpec keySpec = new X509EncodedKeySpec(
                keyBytes);
        KeyFactory keyFactory = KeyFactory.getInstance(algorithm);

        // The X.509 spec built above is used only for public keys. Private keys are parsed from a
        // new PKCS#8 spec over the same decoded bytes.
        return isPublic ? keyFactory.generatePublic(keySpec) : keyFactory.generatePrivate(new PKCS8EncodedKeySpec(keyBytes));
    }

    /**
     * 由X509EncodedKeySpec得到公钥
     * @param key
     * @return
     * @throws NoSuchAlgorithmException
     * @throws InvalidKeySpecException
     */
    public static PublicKey getPublicKeyFromX509(String key)
            throws NoSuchAlgorithmException, InvalidKeySpecException {
        return (PublicKey) getPublicKeyFromX509(ALGORITHM, key, true);
    }

    /**
     * 用私钥对信息生成数字签名
     *
     * @param text 待签名字符串
     * @param privateKeyText Base64编码的字符串类型私钥
     * @return
     */
    public static String sign(String text, String privateKeyText) {
        String ret = null;
        try {
            // The private key text must be Base64 of a PKCS#8 encoding, as createPairKey's
            // privateKeyText is.
            PKCS8EncodedKeySpec priPKCS8 = new PKCS8EncodedKeySpec( Base64.decode(privateKeyText) );
            KeyFactory keyf = KeyFactory.getInstance(ALGORITHM);
            PrivateKey priKey = keyf.generatePrivate(priPKCS8);

            Signature signet = Signature.getInstance(SIGN_ALGORITHMS);
            signet.initSign(priKey);
            signet.update(text.getBytes(charset));
            byte[] signed = signet.sign(); // 对信息的数字签名
            // Any failure is printed and leaves ret null, so a null return means no signature was
            // produced.
            ret = Base64.encode(signed);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    public String decrypt(String text, Key key) throws InvalidKeyException, NoSuchAlgorithmException,
            BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        String result = null;
        // A null text or key returns null without attempting decryption.
        if (text == null || key == null) {
            return result;
        }
        byte[] bytes = Base64.decode(text);

        try {
            // The bare algorithm name leaves mode and padding to the provider's defaults, so the
            // ciphertext should come from encrypt(String, Key), which uses the same name.
            Cipher cipher = Cipher.getInstance(ALGORITHM);
            cipher.init(Cipher.DECRYPT_MODE, key);
            bytes = cipher.doFinal(bytes);
            // The plaintext is decoded with the platform default charset, the one encrypt(String,
            // Key) encodes with.
            result = new String(bytes);
        } catch (Exception e) {
            e.printStackTrace();
            // Errors are printed and then rethrown, unlike the static helpers, which swallow them.
            throw e;
        }
        return result;
    }

    public String encrypt(String text, Key key) throws InvalidKeyException, NoSuchAlgorithmException,
            BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        String result = null;
        // Only the text is checked for null here, while decrypt also checks the key.
        if (text == null) {
            return result;
        }
        byte[] bytes = text.getBytes();

        try {
            Cipher cipher = Cipher.getInstance(ALGORITHM);
            cipher.init(Cipher.ENCRYPT_MODE, key);
            bytes = cipher.doFinal(bytes);
            // The ciphertext is returned as Base64 text, the form decrypt expects.
            result = Base64.encode(bytes);

        } catch (Exception e) {
            e.printStackTrace();
            throw e;
        }
        return result;
    }

}
