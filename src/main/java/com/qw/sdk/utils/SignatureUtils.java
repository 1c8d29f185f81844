/*
 * Hashes the app's signing certificate with MD5, SHA-1 or SHA-256 and renders the digest as
 * lowercase hex, two characters per byte. All three public methods share one private routine that
 * differs only in the algorithm name.
 */
package com.qw.sdk.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import java.security.MessageDigest;

/**
 * 应用签名的摘要, 取不到时为空
 */
public class SignatureUtils {

    public static String getSignatureMd5(Context context) {
        return digest(context, "MD5");
    }

    public static String getSignatureSha1(Context context) {
        return digest(context, "SHA-1");
    }

    public static String getSignatureSha256(Context context) {
        return digest(context, "SHA-256");
    }

    private static String digest(Context context, String algorithm) {
        try {
            PackageInfo info = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            Signature[] signatures = info.signatures;
            if (signatures == null || signatures.length == 0) {
                return "";
            }
            StringBuilder sb = new StringBuilder();
            // Only signatures[0] is hashed. A 16-byte MD5 digest gives 32 hex characters, and a
            // byte 0x0A becomes "0a" because of the %02x padding.
            for (byte b : MessageDigest.getInstance(algorithm).digest(signatures[0].toByteArray())) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }
}
