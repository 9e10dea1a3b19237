// Stand-in for the SDK core (not this module's code): the game's entry points.
package com.fensatec;

import android.app.Activity;
import android.util.Log;

public class FNSdk {
    public interface PrivacyCallBack {
        void onSuccess(String result);
        void onFail(String result);
    }

    /** Set by the game; told once whether the user agreed or refused. */
    public static PrivacyCallBack privacyCallBackHandler;

    /** The game's main activity hands itself over in its onCreate. */
    public static void onMainActivityCreate(Activity activity) {
        FNContext.getInstance().gameActivity = activity;
        FNContext.getInstance().getAnalysis().dispatch(p -> p.onLifecycleMainActivityCreate(activity));
    }

    /** Stand-in for the SDK's sign-in, which is not rebuilt. */
    public static void fireLogin() {
        Log.d("FNSdk", "fireLogin: login asked for");
    }
}
