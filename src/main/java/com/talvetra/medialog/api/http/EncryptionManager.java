/*
 * Holds one random AES-128 key per instance and uses it to encrypt request payloads and decrypt
 * responses. It wraps the key itself with an embedded RSA public key so the server can recover it.
 * getMzip and getMsc produce the two parts of an encrypted request. decryptResponseBody must be
 * called on the same instance to reverse the reply.
 */
package com.talvetra.medialog.api.http;

import android.text.TextUtils;

import com.talvetra.medialog.util.SimpleBase64;

import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;

public class EncryptionManager {
    private static final String KEY_ALGORITHM = "AES";
    private static final String RSA = "RSA";
    private static final String ECB_PKCS1_PADDING = "RSA/ECB/PKCS1Padding";
    private static final String DEFAULT_CIPHER_ALGORITHM = "AES/ECB/PKCS5Padding";
    private static final Integer SECRET_KEY_LENGTH = 128;
    private static final String CHAR_SET = "UTF-8";
    private static final String RSA_PUBLIC_KEY = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAmejV19+B4k5ho5278R90\n" +
            "HDNS25HcXSkEwxHn/isW4pRtN4h/Ncy7NbdFRwfRA2aaFFpuPEV4GuKPyalnBMZt\n" +
            "wnsI5CEE10vPiNpn6QaGF8xUB5dQnS9zLZqPFpCX+vAHg5LFuKyP3wXeD77SmxyT\n" +
            "PtP15oZRZoTVFTCsMH37X2OstApOQSXaClFf5O1x6nrsMjozLm2W6cCckP230slO\n" +
            "zRJf5UvZHOX3x3QuLP884q6H4sKh+4XZM/qjZDcJ5t2canHXDRwX4BWgh0rT6ijr\n" +
            "njmkmv1jTxd8WxmcJC4e2bG4nSbfowQ8Ci4ubWlHXEwdnewSzL8qv9yPf89dINLZ\n" +
            "YQIDAQAB";

    /**
     * Generated once in the constructor and reused by every method, so a new instance always means
     * a new key.
     */
    private SecretKey aesKey;

    public EncryptionManager() throws Exception {
        aesKey = getSecretKey();
    }

    private String encryptAES(String data) throws Exception{
        if (aesKey == null){
            throw new Exception("AES 秘钥生成失败");
        }
        // Uses ECB mode with PKCS5 padding and no IV, so only the key has to match on both sides.
        Cipher cipher = Cipher.getInstance(DEFAULT_CIPHER_ALGORITHM);
        byte[] dataBytes = data.getBytes(CHAR_SET);
        cipher.init(Cipher.ENCRYPT_MODE, aesKey);
        byte[] encryBytes = cipher.doFinal(dataBytes);
        return SimpleBase64.encode(encryBytes);
    }



    private SecretKey getSecretKey() throws NoSuchAlgorithmException {
        KeyGenerator kg = KeyGenerator.getInstance(KEY_ALGORITHM);
        kg.init(SECRET_KEY_LENGTH);
        return kg.generateKey();
    }


    /**
     * Wraps bytes with RSA PKCS#1 padding and returns Base64; it is used only for the raw AES key
     * bytes.
     */
    private String encryptRSA(byte[] data) throws Exception{
        PublicKey publicKey = loadPublicKey();
        Cipher cipher = Cipher.getInstance(ECB_PKCS1_PADDING);
        cipher.init(Cipher.ENCRYPT_MODE, publicKey);
        byte[] dataBytes = cipher.doFinal(data);
        return SimpleBase64.encode(dataBytes);
    }

    private PublicKey loadPublicKey() throws Exception{
        // Parses the constant on every call; X509EncodedKeySpec expects the decoded bytes in X.509
        // SubjectPublicKeyInfo form.
        byte[] publicKeyData = SimpleBase64.decode(RSA_PUBLIC_KEY.getBytes());
        KeyFactory keyFactory = KeyFactory.getInstance(RSA);
        return keyFactory.generatePublic(new X509EncodedKeySpec(publicKeyData));
    }

   public String decryptResponseBody(byte[] responseBody) throws Exception{
        if (responseBody.length == 0){
            return "";
        }
       if (aesKey == null){
           throw new Exception("AES 秘钥生成失败");
       }
       Cipher cipher = Cipher.getInstance(DEFAULT_CIPHER_ALGORITHM);
       cipher.init(Cipher.DECRYPT_MODE, aesKey);
       try {
           // Reverses the request encoding in this order: the raw body is AES-decrypted first,
           // then the plaintext is Base64-decoded and read as UTF-8.
           byte[] rspBytes = SimpleBase64.decode(cipher.doFinal(responseBody));
           return new String(rspBytes,CHAR_SET);
       }catch (Exception e){
           throw new Exception("Response 解密失败");
       }

   }


    public String getMzip(String data) throws Exception{
        if (TextUtils.isEmpty(data)){
           throw new Exception("加密数据为空");
        }
        // The JSON is Base64-encoded with the platform default charset, then AES-encrypted and
        // Base64-encoded again inside encryptAES.
        String encodedData = SimpleBase64.encode(data.getBytes());
        return encryptAES(encodedData);
    }

    public String getMsc() throws Exception{
        if (aesKey == null){
            throw new Exception("AES 秘钥生成失败");
        }
        // For a 128-bit key, getEncoded returns the raw 16 key bytes.
        byte[] secretKey =  aesKey.getEncoded();
        return encryptRSA(secretKey);
    }




}
