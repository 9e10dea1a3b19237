// Stand-in for the SDK core (not this module's code): the events that the core sends a provider.
package com.fensatec;

import android.app.Activity;

import com.fensatec.pay.FNOrderResult;

public abstract class BaseAnalysisProvider {
    public BaseAnalysisProvider(FNContext fnCtx) {
    }

    public abstract void onLifecycleApplicationCreate();
    public abstract void onLifecycleMainActivityCreate(Activity activity);
    public abstract void onLifecycleActivityResume();
    public abstract void onLifecycleActivityPause();
    public abstract void onAccountRequestFinished();
    public abstract void onRegistration();
    public abstract void onPlayerRegister(String loginType, String openId);
    public abstract void onPlayerLogin(String loginType, String openid, int level, int zoneId, int roleId, boolean isGs);
    public abstract void onCreateRole(String roleId, int zoneId, String nick);
    public abstract void onPlayerLevelUp(int lv);
    public abstract void onBindAccount(String type, boolean isSuc);
    public abstract void onGuideFinish();
    public abstract void onOrder(FNOrderResult order);
    public abstract void onSettle(FNOrderResult order);
    public abstract void onPayFail(FNOrderResult order);
    public abstract void onPayCanceled(FNOrderResult order);
}
