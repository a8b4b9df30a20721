/*
 * Signs text with SHA1WithRSA. The key string is Base64-decoded into PKCS#8 bytes and turned into
 * an RSA private key, which signs the UTF-8 bytes of content; the signature comes back
 * Base64-encoded.
 */
package com.cmcc.jx.ict.its.alipay;

import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;

public class RsaSigner {

    /**
     * @param content 待签名数据，按 UTF-8 编码
     * @param key 商户私钥
     * @return 签名值，失败时为 null
     */
    public static String signWithRsa(String content, String key) {
        String signature = null;

        try {
            KeyFactory kf = KeyFactory.getInstance("RSA");
            // The key must be the Base64 text of a PKCS#8 private key; any other encoding makes
            // generatePrivate throw.
            PKCS8EncodedKeySpec keySpec = new PKCS8EncodedKeySpec(Base64.decode(key));

            PrivateKey priKey = kf.generatePrivate(keySpec);
            java.security.Signature signet = java.security.Signature.getInstance("SHA1WithRSA");

            signet.initSign(priKey);
            signet.update(content.getBytes("UTF-8"));
            byte[] signed = signet.sign();

            signature = Base64.encode(signed);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return signature;
    }
}
