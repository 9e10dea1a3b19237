/*
 * Confirms a refusal of the privacy terms: the refuse button closes this screen and, if the
 * privacy web screen is still open, has it exit the game, while the back button only closes this
 * screen. The static instance lives from onCreate until finish, so the web screen will not open a
 * second copy.
 */
package com.fensatec.libprivacy;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.fensatec.util.ResourceUtil;

public class FNPrivacyConfirmActivity extends Activity {
	static FNPrivacyConfirmActivity instance = null;
	private static String Tag = FNPrivacyConfirmActivity.class.getSimpleName();
	

	 // 加载隐私确认画面
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        setContentView(ResourceUtil.getResourcesIdByName(this,"layout", "fn_privacy_confirm"));
    }

    // 拒绝按钮事件
    public void onRefuseBtnClick(View v) {
        this.finish();
        
        if(FNPrivacyWebActivity.instance == null)
        	return;
        
        FNPrivacyWebActivity.instance.exitGame();
    }

    //返回按钮事件
    public void onBackBtnClick(View v) {
        this.finish();
    }

    @Override
    public void finish() {
    	instance = null;
        super.finish();
        overridePendingTransition(0, 0);
    }

    @Override
    public void onBackPressed() {
	    // System back is ignored here and only logged, so the user must pick one of the two
	    // buttons.
	    Log.d(Tag, "onBackPressed");
    }

    @Override
	public void onResume() {
		super.onResume();
		Log.d(Tag, "onResume");
    }
}
