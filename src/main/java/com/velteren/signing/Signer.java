package com.velteren.signing;

/**
 * 签名的接口
 */
public interface Signer {
    /**
     * 根据给定的key对字符串签名，生成签名码.
     */
    public String sign(String message, String secret) throws Exception;
}
