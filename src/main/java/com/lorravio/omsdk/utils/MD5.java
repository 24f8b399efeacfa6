/*
 * Produces and checks lowercase hex MD5 signatures of content with a key appended. sign and verify
 * both pass content plus key through getContentBytes and encrypt32MD5, so a signature from sign
 * passes verify only when key and charset match; encrypt16MD5 is a separate, shorter variant.
 */
package com.lorravio.omsdk.utils;

import java.security.MessageDigest;

/**
 * @desc MD5 加密相关类
 */

public class MD5 {

    public static String sign(String content, String key, String charset) {
        content = content + key;
        String signStr=  "";
        try {
            // If getContentBytes throws for a bad charset, the exception is printed and the empty
            // string set above is returned.
            signStr = MD5.encrypt32MD5(new String(getContentBytes(content, charset), charset));
        } catch (Exception e) {
			e.printStackTrace();
		}
        return signStr;
    }

    public static boolean verify(String content, String sign, String key, String charset) {
        content = content + key;
        String mysign = null;
        try {
            mysign = MD5.encrypt32MD5(new String(getContentBytes(content, charset), charset));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // MessageDigest.isEqual compares the byte arrays in time that does not depend on where
        // they differ; a null sign gives false.
        return sign != null && MessageDigest.isEqual(mysign.getBytes(), sign.getBytes());
    }

    private static byte[] getContentBytes(String content, String charset) {
        // A null or empty charset uses the platform default; an unknown name becomes a
        // RuntimeException naming the charset.
        if (null == charset || "".equals(charset)) {
            return content.getBytes();
        }
        try {
            return content.getBytes(charset);
        } catch (Exception e) {
            throw new RuntimeException("MD5签名过程中出现错误,指定的编码集不对,您目前指定的编码集是:" + charset);
        }
    }

    public static String encrypt16MD5(String s) {
        String str = null;
        try {
            MessageDigest alga = MessageDigest.getInstance("MD5");
            alga.update(s.getBytes());
            byte [] digesta=alga.digest();
            StringBuffer hs = new StringBuffer("");
            String stmp = "";
            for (int n = 0; n < digesta.length; n++) {
                // Masking with 0xFF turns byte -1 into 255 ("ff"), and a one-digit result like "a"
                // is padded to "0a", so every byte gives two characters.
                stmp = Integer.toHexString(digesta[n] & 0XFF);
                hs.append((stmp.length() == 1) ? "0" + stmp : stmp);
            }
            // Keeps characters 8 to 23 of the 32-character hex string, the middle 16; on any
            // exception null is returned.
            str = hs.toString().substring(8, 24);
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
        return str;
    }


    public static String encrypt32MD5(String s) {
        String str = null;
        try {
            MessageDigest alga = MessageDigest.getInstance("MD5");
            alga.update(s.getBytes());
            byte [] digesta=alga.digest();
            StringBuffer hs = new StringBuffer("");
            String stmp = "";
            for (int n = 0; n < digesta.length; n++) {
                stmp = Integer.toHexString(digesta[n] & 0XFF);
                hs.append((stmp.length() == 1) ? "0" + stmp : stmp);
            }
            str = hs.toString();
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
        return str;
    }

}
