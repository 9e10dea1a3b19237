// Stand-in for the SDK core (not this module's code): tells the game by broadcast.
package com.fensatec;

import android.content.Context;
import android.content.Intent;

public class FNLifecycleBroadcast {
    public static final String ACTION_PRIVACY_AUTHORIZATION = "com.fensatec.action.PRIVACY_AUTHORIZATION";
    public static final String EXTRA_AUTHORIZED = "authorized";

    private static final FNLifecycleBroadcast instance = new FNLifecycleBroadcast();

    public static FNLifecycleBroadcast getInstance() {
        return instance;
    }

    public void onPrivacyAuthorization(boolean authorized) {
        Context ctx = FNContext.getInstance().getApplicationContext();
        ctx.sendBroadcast(new Intent(ACTION_PRIVACY_AUTHORIZATION)
                .setPackage(ctx.getPackageName())
                .putExtra(EXTRA_AUTHORIZED, authorized));
    }
}
