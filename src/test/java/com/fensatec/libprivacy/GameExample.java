/*
 * Fakes a game's launch under Robolectric in the order Android would run it. It sets the running
 * task and the application's meta-data, creates the module's content provider, installs the game's
 * privacy callback and finally builds the main activity. The provider reads the task and the
 * stored state when it is created, so those have to be in place first.
 */
package com.fensatec.libprivacy;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.os.Bundle;

import com.fensatec.FNSdk;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** The example: the game's part of the start, under Robolectric, as a game that embeds the module does it. */
public class GameExample {
    public static final String PRIVACY_URL = "https://game.example/privacy.html";
    /** What the game's privacy callback was told. */
    public static final List<String> privacyResults = new ArrayList<>();

    public static class GameActivity extends Activity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Hands the activity to the SDK. This is what makes the module start its agreement
            // page, which the tests then read as the next started activity.
            FNSdk.onMainActivityCreate(this);
        }
    }

    /** Starts the game's process and its main activity. */
    public static GameActivity start() {
        Application app = RuntimeEnvironment.getApplication();
        // Android's task list and the game's manifest meta-data.
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName(app, GameActivity.class);
        // The provider logs the task's top activity as the launch activity; without a task the log
        // reads null.
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(List.of(task));
        Bundle metaData = new Bundle();
        metaData.putString("FN_PRIVACY_URL", PRIVACY_URL);
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData = metaData;
        // Android creates the manifest's content provider when the process starts.
        Robolectric.setupContentProvider(InitializeContentProvider.class);

        // The list is static, so each start empties it. The callback must exist before the
        // activity is built, because with stored consent the game is told agree during that build.
        privacyResults.clear();
        FNSdk.privacyCallBackHandler = new FNSdk.PrivacyCallBack() {
            @Override
            public void onSuccess(String result) {
                privacyResults.add(result);
            }

            @Override
            public void onFail(String result) {
                privacyResults.add(result);
            }
        };
        return Robolectric.buildActivity(GameActivity.class).setup().get();
    }
}
