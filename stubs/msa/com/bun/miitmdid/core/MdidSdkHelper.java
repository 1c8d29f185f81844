/*
 * Stand-in for the device's OAID service (MSA), which no package registry serves.
 * A device with an ANDROID_ID is supported: its ids are derived from that ANDROID_ID
 * (OAID), the package name (VAID) and both (AAID). Without one it answers 1008612,
 * the service's "device not supported" code.
 */
package com.bun.miitmdid.core;

import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;

import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.interfaces.IdSupplier;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class MdidSdkHelper {

    private static final int INIT_ERROR_DEVICE_NOSUPPORT = 1008612;

    public static int InitSdk(Context context, boolean isLogOn, IIdentifierListener listener) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (TextUtils.isEmpty(androidId)) {
            return INIT_ERROR_DEVICE_NOSUPPORT;
        }
        final String oaid = derive("oaid:" + androidId);
        final String vaid = derive("vaid:" + context.getPackageName());
        final String aaid = derive("aaid:" + androidId + ":" + context.getPackageName());
        listener.OnSupport(true, new IdSupplier() {
            @Override
            public String getOAID() {
                return oaid;
            }

            @Override
            public String getVAID() {
                return vaid;
            }

            @Override
            public String getAAID() {
                return aaid;
            }
        });
        return 0;
    }

    private static String derive(String seed) {
        return UUID.nameUUIDFromBytes(seed.getBytes(StandardCharsets.UTF_8)).toString();
    }
}
