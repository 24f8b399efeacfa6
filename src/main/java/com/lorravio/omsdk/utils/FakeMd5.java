/*
 * Hashes a string with MD5 and writes the digest as a base-36 number.
 */
package com.lorravio.omsdk.utils;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class FakeMd5
{

    private static final String HASH_ALGORITHM = "MD5"; private static final int RADIX =
                                                                                      10 + 26; // 10 digits + 26 letters
    
    /**
     * Bytes come from the platform default charset. The digest is read as a signed number and its
     * absolute value is taken, and leading zeros drop out, so the result length varies.
     */
    public String generate(String inSign)
    {
        byte[] bytesOfMessage = inSign.getBytes ();
        byte[] thedigest = getMD5 (bytesOfMessage);

        BigInteger bigInt = new BigInteger (thedigest);
        if (bigInt.compareTo (BigInteger.ZERO) < 0)
            bigInt = bigInt.abs ();

        return bigInt.toString (RADIX);
    }

    /**
     * Returns null after logging if MD5 is unavailable, and generate then throws
     * NullPointerException.
     */
    public static byte[] getMD5(byte[] source)
    {
        byte[] digest = null;
        try
        {
            MessageDigest md = MessageDigest.getInstance (HASH_ALGORITHM);
            md.update (source);
            digest = md.digest ();
        }
        catch (NoSuchAlgorithmException ex)
        {
            LogUtil.e (ex.toString ());
        }
        return digest;
    }
}
