/*
 * Callback receiving an int state, an extra string and a Bundle when a change is reported.
 */
package com.qw.sdk.callback;

import android.os.Bundle;

public interface ExtraChangedCallback {

    void onExtraChanged(int state, String extra, Bundle bundle);
}
