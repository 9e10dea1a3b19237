// Stand-in for the SDK core (not this module's code): the state that the core shares.
package com.fensatec;

import android.app.Activity;
import android.content.Context;

public class FNContext {
    public static String UserAgent;
    public static boolean isReadPrivacy;
    public static boolean sdkCheckPrivacy;

    private static FNContext instance;
    private final FNAnalysis analysis = new FNAnalysis();
    Context applicationContext;
    Activity gameActivity;

    public static synchronized FNContext getInstance() {
        if (instance == null) {
            instance = new FNContext();
        }
        return instance;
    }

    public Context getApplicationContext() {
        return applicationContext;
    }

    public Activity getGameActivity() {
        return gameActivity;
    }

    public FNAnalysis getAnalysis() {
        return analysis;
    }
}
