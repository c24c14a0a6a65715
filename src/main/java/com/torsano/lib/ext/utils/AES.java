/*
 * Encrypts and decrypts strings with AES-128 in CBC mode, using a key derived from the device id,
 * so both directions on one device share a key. Both public methods call initKey each time: it
 * hashes the id with SHA-256, Base64-encodes the digest and keeps the first 16 characters. encrypt
 * outputs Base64 ciphertext, which is the form decrypt expects. Either method returns its input
 * unchanged when that input is empty or any step throws.
 */
package com.torsano.lib.ext.utils;

import android.content.Context;

import com.torsano.lib.core.app.DeviceInfo;
import com.torsano.lib.core.app.StringUtils2;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * - Describe   AES加解密工具类
 * 密钥由设备id作为随机数种子生成，同一设备上总是得到相同的密钥。
 */
public abstract class AES {
    public static final String ALGORITHM = "AES";
    /**
     * PKCS5 padding extends the plaintext to a multiple of 16 bytes, and decrypt must use this
     * same transformation and IV to undo it.
     */
    public static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";

    public static final String IV = "";
    // 密码进行编码
    public static final String ENCODING = "UTF-8";

    /**
     * 创建密钥
     *
     * @param context 上下文
     * @return 返回AES密钥
     */
    private static String initKey(Context context) {
        String key_source = "";
        // 使用设备id作为随机数种子
        try {
            String decryptSeed = DeviceInfo.getInstance().getDeviceId(context);
            // 对密钥进行安全强化
            // The "Crypto" SecureRandom provider that made a seeded generator repeatable is gone, so
            // the key bytes are the SHA-256 of the seed: the same device still gets the same key.
            byte[] encoded = MessageDigest.getInstance("SHA-256").digest(decryptSeed.getBytes(ENCODING));
            // 将密钥通过base64进行编码
            key_source = Base64.encode(encoded);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        // 如果通过base64进行编码后的字符串的长度<16则需要进行重新组合并且进行截取0-16的长度字符串
        while (!key_source.isEmpty() && key_source.length() < 16) {
            String tem = key_source;
            key_source += tem;
        }
        // 因为AES规定密钥为16位的长度所有需要截取16位的密钥字符串
        String substring = key_source.substring(0, 16);
        return substring;
    }

    /**
     * AES加密方法
     *
     * @param context 上下文
     * @param src     需要加密的数据
     * @return 返回AES加密后的数据的base64编码字符串
     */
    public static String encrypt(Context context, String src) {
        String result = src;
        if (!StringUtils2.getInstance().isEmpty(src)) {
            try {
                String key_source = initKey(context);
                byte[] keys = key_source.getBytes(ENCODING);
                SecretKeySpec secretKeySpec = new SecretKeySpec(keys, ALGORITHM);
                Cipher cipher = Cipher.getInstance(TRANSFORMATION);
                // 指定是加密模式
                cipher.init(Cipher.ENCRYPT_MODE, secretKeySpec, new IvParameterSpec(Arrays.copyOf(IV.getBytes(), 16)));
                // This uses the platform default charset, and decrypt rebuilds the text with the
                // same default, so the round trip holds on one device.
                byte[] encrypted = cipher.doFinal(src.getBytes());
                // base64编码输出加密后的数据
                result = Base64.encode(encrypted);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * AES解密方法
     *
     * @param context   上下文
     * @param encrypted AES加密后的数据的base64编码字符串
     * @return 返回AES解密后的数据
     */
    public static String decrypt(Context context, String encrypted) {
        String result = encrypted;
        // Text encrypted on another device was made with a different key, so decryption throws
        // here and the input comes back unchanged.
        if (!StringUtils2.getInstance().isEmpty(encrypted)) {
            try {
                String key_source = initKey(context);//生成密钥的函数
                byte[] keys = key_source.getBytes(ENCODING);
                //使用基于AES算法的密码，来创建密匙对象
                SecretKeySpec secretKeySpec = new SecretKeySpec(keys, ALGORITHM);
                //将AES初始化为解码器
                Cipher cipher = Cipher.getInstance(TRANSFORMATION);
                cipher.init(Cipher.DECRYPT_MODE, secretKeySpec, new IvParameterSpec(Arrays.copyOf(IV.getBytes(), 16)));
                //执行解码
                byte[] decrypted = cipher.doFinal(Base64.decode(encrypted));
                return new String(decrypted);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }

}
