// A stand-in for the Kochava install-referrer receiver, written from the app's calls: the app
// passes its broadcasts on to it, and the stand-in records nothing.
package com.kochava.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class ReferralReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
