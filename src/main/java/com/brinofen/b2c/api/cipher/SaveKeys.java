/*
 * Holds one generated RSA key pair in two forms, the key objects and their Base64 text, so
 * RSA.createPairKey can fill it through the setters and callers can read whichever form they need.
 * Nothing keeps the four fields consistent with each other, and each setter replaces one field
 * alone.
 */
package com.brinofen.b2c.api.cipher;

import java.security.PrivateKey;
import java.security.PublicKey;

/**
 * 临时存放 生成的密钥的 容器
 */
public class SaveKeys {

    private PublicKey publicKey;
    private PrivateKey privateKey;
    /**
     * When filled by RSA.createPairKey, this is Base64 of the X.509 encoding, the text RSA.doCheck
     * and RSA.encrypt accept.
     */
    private String publicKeyText;
    /**
     * When filled by RSA.createPairKey, this is Base64 of the PKCS#8 encoding, the text RSA.sign
     * accepts.
     */
    private String privateKeyText;

    /**
     * Every field stays null until the setters run.
     */
    public SaveKeys() {
    }

    public SaveKeys(PublicKey publicKey, PrivateKey privateKey,
                    String publicKeyText, String privateKeyText) {
        this.publicKey = publicKey;
        this.privateKey = privateKey;
        this.publicKeyText = publicKeyText;
        this.privateKeyText = privateKeyText;
    }

    /**
     * @return the privateKey
     */
    public PrivateKey getPrivateKey() {
        return privateKey;
    }

    /**
     * @return the privateKeyText
     */
    public String getPrivateKeyText() {
        return privateKeyText;
    }

    /**
     * @return the publicKey
     */
    public PublicKey getPublicKey() {
        return publicKey;
    }

    /**
     * @return the publicKeyText
     */
    public String getPublicKeyText() {
        return publicKeyText;
    }

    /**
     * @param privateKey
     *            the privateKey to set
     */
    public void setPrivateKey(PrivateKey privateKey) {
        this.privateKey = privateKey;
    }

    /**
     * @param privateKeyText
     *            the privateKeyText to set
     */
    public void setPrivateKeyText(String privateKeyText) {
        this.privateKeyText = privateKeyText;
    }

    /**
     * @param publicKey
     *            the publicKey to set
     */
    public void setPublicKey(PublicKey publicKey) {
        this.publicKey = publicKey;
    }

    /**
     * @param publicKeyText
     *            the publicKeyText to set
     */
    public void setPublicKeyText(String publicKeyText) {
        this.publicKeyText = publicKeyText;
    }
}
