/*
 * Hooks the privacy flow into the SDK's analysis lifecycle. When the main activity is created, it
 * marks that the privacy check ran. It then either reports earlier consent straight away or opens
 * FNPrivacyWebActivity from the game activity. The application-create hook only logs the top
 * activity of the current task, and every account, player and payment hook only logs its
 * arguments.
 */
package com.fensatec.libprivacy;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.fensatec.BaseAnalysisProvider;
import com.fensatec.FNContext;
import com.fensatec.FNLifecycleBroadcast;
import com.fensatec.FNSdk;
import com.fensatec.pay.FNOrderResult;
import com.fensatec.util.FNUtils;

import java.util.List;

public class PrivacyProvider extends BaseAnalysisProvider {

    private static final String TAG = PrivacyProvider.class.getSimpleName();

    public PrivacyProvider(FNContext fnCtx) {
        super(fnCtx);
    }

    @Override
    public void onLifecycleApplicationCreate() {
        ActivityManager manager = (ActivityManager) FNContext.getInstance().getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
        // At most one task is requested; an empty list or a missing top activity yields a null
        // name in the log instead of an exception.
        List<ActivityManager.RunningTaskInfo> runningTaskInfos = manager.getRunningTasks(1);
        ComponentName componentName = runningTaskInfos.isEmpty() ? null : runningTaskInfos.get(0).topActivity;
        String launchActivityName = componentName == null ? null : componentName.getClassName();
        Log.d(TAG, "onLifecycleApplicationCreate:" + launchActivityName);
    }

    @Override
    public void onLifecycleMainActivityCreate(Activity activity) {
        Log.d(TAG, activity.getLocalClassName());
        // Set before branching, so the flag is true whether or not consent is already on record.
        FNContext.sdkCheckPrivacy = true;
        // Known consent is reported here because no agreement screen opens. Unlike
        // FNPrivacyWebActivity.onYes, this path neither persists anything nor fires login.
        if (FNContext.isReadPrivacy) {
            FNLifecycleBroadcast.getInstance().onPrivacyAuthorization(true);
            handlerPrivacyCallBack(true);
            //补充鉴权日志参数
            FNUtils.getAuthorizationParam();
        } else {
            //打开隐私安全协议
            Intent intent = new Intent(FNContext.getInstance().getGameActivity(), FNPrivacyWebActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
            FNContext.getInstance().getGameActivity().startActivity(intent);
        }
    }

    @Override
    public void onPlayerRegister(String loginType, String openId) {
        // Registration, login, role, level, binding and guide hooks carry no privacy logic; each
        // only writes a log line.
        Log.d(TAG, "onPlayerRegister -> " + loginType + "," + openId);
    }

    @Override
    public void onAccountRequestFinished() {
        Log.d(TAG, "onAccountRequestFinished");
    }

    @Override
    public void onLifecycleActivityResume() {
        Log.d(TAG, "onLifecycleLaunchActivityResume");
    }

    @Override
    public void onLifecycleActivityPause() {
        Log.d(TAG, "onLifecycleLaunchActivityPause");
    }

    @Override
    public void onRegistration() {
        Log.d(TAG, "onRegistration -> ");

    }

    @Override
    public void onPlayerLogin(String loginType, String openid, int level, int zoneId, int roleId, boolean isGs) {
        Log.d(TAG, "onPlayerLogin -> " + loginType + "," + openid);

    }

    @Override
    public void onCreateRole(String roleId, int zoneId, String nick) {
        Log.d(TAG, "onCreateRole -> " + roleId + "," + nick);

    }

    @Override
    public void onPlayerLevelUp(int lv) {
        Log.d(TAG, "onPlayerLevelUp -> " + lv);

    }

    @Override
    public void onBindAccount(String type, boolean isSuc) {
        Log.d(TAG, "onBindAccount -> " + type + "," + isSuc);

    }

    @Override
    public void onGuideFinish() {
        Log.d(TAG, "onGuideFinish -> ");

    }

    @Override
    public void onOrder(FNOrderResult order) {
        // A null order would throw NullPointerException from toString here, as in the other
        // payment hooks, which also only log.
        Log.d(TAG, "onOrder -> " + order.toString());

    }

    @Override
    public void onSettle(FNOrderResult order) {

        Log.d(TAG, "onSettle -> " + order.toString());
    }

    @Override
    public void onPayFail(FNOrderResult order) {
        Log.d(TAG, "onPayFail -> " + order.toString());

    }

    @Override
    public void onPayCanceled(FNOrderResult order) {
        Log.d(TAG, "onPayCanceled -> " + order.toString());

    }

    /**
     * Same one-shot handling as FNPrivacyWebActivity's helper, but without the lifecycle
     * broadcast, which the caller sends itself; clearing the handler makes a second call a no-op.
     */
    private void handlerPrivacyCallBack(boolean success) {
        if (FNSdk.privacyCallBackHandler != null) {
            if (success) {
                FNSdk.privacyCallBackHandler.onSuccess("agree");
            } else {
                FNSdk.privacyCallBackHandler.onFail("refuse");
            }
            FNSdk.privacyCallBackHandler = null;
        }
    }
}
