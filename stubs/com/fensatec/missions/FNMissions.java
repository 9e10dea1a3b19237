// Stand-in for the SDK core (not this module's code): the server's missions are not rebuilt.
package com.fensatec.missions;

import android.util.Log;

public class FNMissions {
    public static boolean isAccountRequestFinished;

    public static void addReadPrivacyMission() {
        Log.d("FNMissions", "addReadPrivacyMission");
    }
}
