/*
 * Shows the privacy agreement in a WebView loaded from the FN_PRIVACY_URL meta-data value and
 * turns the user's choice into SDK state. If isReadPrivacy is already true, onCreate skips the
 * page and calls onYes(false). Otherwise agreeing calls onYes(true), which records consent, fires
 * the privacy callback and starts login. Disagreeing opens FNPrivacyConfirmActivity, whose refuse
 * path comes back to exitGame. The static instance is set in onCreate and cleared in finish, which
 * lets toGame and the confirmation screen reach the live screen.
 */
package com.fensatec.libprivacy;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.fensatec.FNContext;
import com.fensatec.FNLifecycleBroadcast;
import com.fensatec.FNSdk;
import com.fensatec.missions.FNMissions;
import com.fensatec.util.FNUtils;
import com.fensatec.util.ResourceUtil;

public class FNPrivacyWebActivity extends Activity {
	static FNPrivacyWebActivity instance = null;
	private static String Tag = FNPrivacyWebActivity.class.getSimpleName();

    private WebView mWebView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		Log.d(Tag, "FNPrivacyWebActivity onCreate");
        super.onCreate(savedInstanceState);
        instance = this;
        setContentView(ResourceUtil.getResourcesIdByName(this,"layout", "fn_privacy"));

        setScreenOrientation();

        // When consent is already known, no listeners are wired and mWebView stays null;
        // onYes(false) finishes the screen at once and fires login without writing preferences or
        // calling back.
        if(isReadPrivacy()) {
			Log.d(Tag, "onCreate is read privacy");
            onYes(false);
            return;
        }

        mWebView = findViewById(ResourceUtil.getResourcesIdByName(this, "id", "fn_privacy_webview"));
		final ImageView back = findViewById(ResourceUtil.getResourcesIdByName(this, "id", "fn_privacy_btn_back"));
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                    // Steps back one page in WebView history and hides the button; onPageStarted
                    // shows it again if the page reached is not the agreement URL.
                    mWebView.goBack();
                    back.setVisibility(View.INVISIBLE);
            }
        });
        
        WebSettings settings = mWebView.getSettings();
        settings.setJavaScriptEnabled(true);
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every link loads inside this same WebView, so followed pages stay in its history
                // for the back button.
                view.loadUrl(url);
                return true;
            }
            
            @Override
        			public void onPageStarted(WebView view, String url, Bitmap favicon) {
        				Log.d(Tag, "onPageStarted:" + url);
        				// Example: following a link off the agreement page shows the back button,
        				// and returning to FN_PRIVACY_URL hides it.
        				if(!url.equals(FNUtils.getApplicationMetaData("FN_PRIVACY_URL"))) {
        					 back.setVisibility(View.VISIBLE);
        				} else {
        					 back.setVisibility(View.INVISIBLE);
        				}
        			}
		});

		// 设置隐私协议网页地址
		mWebView.loadUrl(FNUtils.getApplicationMetaData("FN_PRIVACY_URL"));
		FNContext.UserAgent = mWebView.getSettings().getUserAgentString();
		// 设置不同意和同意按钮事件
		ImageView v = findViewById(ResourceUtil.getResourcesIdByName(this, "id", "fn_privacy_btn_no_bg"));
		// The background image and the text label of each button get the same handler, so a tap on
		// either part works.
		v.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				onNo();
			}
		});
		TextView v2 = findViewById(ResourceUtil.getResourcesIdByName(this, "id", "fn_privacy_btn_no_text"));
		v2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				onNo();
			}
		});
		v = findViewById(ResourceUtil.getResourcesIdByName(this, "id", "fn_privacy_btn_yes_bg"));
		v.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {onYes(true);}
		});
		v2 = findViewById(ResourceUtil.getResourcesIdByName(this, "id", "fn_privacy_btn_yes_text"));
		v2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {onYes(true);}
		});
	}

	//根据横竖屏设置画面的显示方式
	private void setScreenOrientation() {
		// Any orientation other than landscape, including an undefined one, maps to portrait, and
		// the screen is then locked to that value.
		int orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
		Configuration config = getResources().getConfiguration();
		if (config.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			orientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
		}
		setRequestedOrientation(orientation);
	}

	// 点击“拒绝”按钮，退出游戏
    public void exitGame() {
		// The refusal is reported first, then this activity and those below it in the task finish,
		// and System.exit ends the process so nothing after it runs.
		handlerPrivacyCallBack(false);
        finish();
		finishAffinity();
        System.exit(0);
	}

    //点击“不同意”按钮
	public void onNo() {
		// A repeat tap while the confirmation screen is still showing does nothing, so only one
		// copy is open at a time.
		if(FNPrivacyConfirmActivity.instance != null)
			return;
		Intent intent = new Intent(FNContext.getInstance().getGameActivity(), FNPrivacyConfirmActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
		FNContext.getInstance().getGameActivity().startActivity(intent);
	}


    //点击“同意”按钮
    public void onYes(boolean writeLocal) {
        Log.d(Tag, "onYes");
        // True means fresh consent: authorization params, the read-privacy mission, the in-memory
        // flag, "true" persisted under LOCAL_CACHE_PRIVACY, then the success callback; false skips
        // all of this and only finishes and fires login.
        if(writeLocal){
        	FNUtils.getAuthorizationParam();
        	FNMissions.addReadPrivacyMission();
            FNContext.isReadPrivacy = true;
            FNUtils.write2SharedPreferences(FNContext.getInstance().getApplicationContext(),
                    FNUtils.LOCAL_CACHE_PRIVACY, "true");
        	handlerPrivacyCallBack(true);
		}
		finish();
		FNSdk.fireLogin();
    }

    public void onBack() {
        // Back only moves within WebView history; on the agreement page itself it does nothing, so
        // the screen cannot be dismissed without choosing.
        if(!mWebView.getUrl().equals(FNUtils.getApplicationMetaData("FN_PRIVACY_URL"))) {
            mWebView.goBack();
        }
    }
    
     //检测是否已读隐私协议
    public static boolean isReadPrivacy() {
    	// Both conditions are required: for example, a stored consent flag with the account
    	// request still pending gives false, so onCreate loads the agreement page.
    	return FNMissions.isAccountRequestFinished && FNContext.isReadPrivacy;
    }
    
     //判断是否需要重新登陆
     public static void toGame() {
     	Log.d(Tag, "toGame");
     	if(instance == null)
            Log.d(Tag, "instance is null");
     	
    	 // Acts as a later retry: if the screen is still up and both conditions have since become
    	 // true, it closes through onYes(false) without recording consent again.
    	 if(instance != null && FNPrivacyWebActivity.isReadPrivacy())
     		instance.onYes(false);
     }

	private void handlerPrivacyCallBack(boolean success) {
		// The broadcast goes out on every call, but the handler is one-shot: it is cleared after
		// use, so a later call skips it.
		FNLifecycleBroadcast.getInstance().onPrivacyAuthorization(success);
		if (FNSdk.privacyCallBackHandler != null) {
			if (success) {
				FNSdk.privacyCallBackHandler.onSuccess("agree");
			} else {
				FNSdk.privacyCallBackHandler.onFail("refuse");
			}
			FNSdk.privacyCallBackHandler = null;
		}
	}

    @Override
    public void finish() {
    	// Clearing instance first stops toGame and the confirmation screen from reaching a
    	// finishing activity; zero transitions remove the exit animation.
    	instance = null;
        super.finish();
        overridePendingTransition(0, 0);
    }

    @Override
    public void onBackPressed() {
    	Log.d(Tag, "onBackPressed");
    	onBack();
    }

    @Override
	public void onResume() {
		super.onResume();
        Log.d(Tag, "onResume");
    }
}
