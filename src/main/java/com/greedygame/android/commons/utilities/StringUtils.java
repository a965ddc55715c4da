package com.greedygame.android.commons.utilities;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class StringUtils {
    private static final String TAG = StringUtils.class.getSimpleName();

    /**
     * Lowercase hex MD5 of the UTF-8 bytes of the input, or "" when hashing fails.
     */
    public static String getMd5Hash(String input) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] hash = digest.digest(input.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : hash) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException | UnsupportedEncodingException e) {
            Logger.d(TAG, "[ERROR] Could not create md5 hash", e);
            return "";
        }
    }

    /**
     * Last segment of the package of the object's class, e.g. "agent" for
     * com.greedygame.android.agent.GreedyGameImpl. Classes in the default package give "".
     */
    public static String getLastPackageName(Object object) {
        String className = object.getClass().getName();
        int classStart = className.lastIndexOf('.');
        if (classStart < 0) {
            return "";
        }
        String packageName = className.substring(0, classStart);
        return packageName.substring(packageName.lastIndexOf('.') + 1);
    }
}
