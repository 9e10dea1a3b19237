/*
 * Drives the agreement flow end to end under Robolectric. Each test starts the game through
 * GameExample.start and follows the screens it starts through Robolectric's queue of started
 * activities. It judges the result by stored consent, sent broadcasts, the game's callback results
 * and log lines. SDK and activity statics outlive a test, so resetStatics puts them back before
 * each one.
 */
package com.fensatec.libprivacy;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.fensatec.FNContext;
import com.fensatec.FNLifecycleBroadcast;
import com.fensatec.FNSdk;
import com.fensatec.missions.FNMissions;
import com.fensatec.pay.FNOrderResult;
import com.fensatec.util.FNUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.util.List;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class PrivacyTest {
    private static final String TERMS = "https://game.example/terms.html";
    private Activity game;

    /**
     * Keeping the old FNContext would keep the previous test's analysis providers and context. A
     * leftover page or confirm instance would let toGame or a disagree tap act on an activity from
     * an earlier test.
     */
    @Before
    public void resetStatics() throws Exception {
        // The field is private and has no setter; clearing it makes the next getInstance build a
        // fresh context.
        Field core = FNContext.class.getDeclaredField("instance");
        core.setAccessible(true);
        core.set(null, null);
        FNContext.UserAgent = null;
        FNContext.isReadPrivacy = false;
        FNContext.sdkCheckPrivacy = false;
        FNSdk.privacyCallBackHandler = null;
        FNMissions.isAccountRequestFinished = false;
        FNPrivacyWebActivity.instance = null;
        FNPrivacyConfirmActivity.instance = null;
    }

    /**
     * Pops the next recorded activity start, checks its target class and builds that activity from
     * the same intent. The queue holds starts from every activity, so the confirm screen started
     * by the page is found through game too. A popped start is gone, and an empty queue gives
     * null, which fails at getComponent.
     */
    private <T extends Activity> T next(Class<T> type) {
        Intent intent = shadowOf(game).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private FNPrivacyWebActivity openPage() {
        game = GameExample.start();
        return next(FNPrivacyWebActivity.class);
    }

    private WebView webView(FNPrivacyWebActivity page) {
        return (WebView) page.findViewById(R.id.fn_privacy_webview);
    }

    /**
     * Gives one entry per broadcast since the test began. A missing extra reads as false, so
     * List.of(true) means exactly one broadcast and it reported agreement.
     */
    private List<Boolean> broadcasts() {
        return shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                .map(i -> i.getBooleanExtra(FNLifecycleBroadcast.EXTRA_AUTHORIZED, false)).collect(Collectors.toList());
    }

    private String storedConsent() {
        return FNUtils.readSharedPreferences(game, FNUtils.LOCAL_CACHE_PRIVACY);
    }

    /**
     * FNSdk.fireLogin logs one line under this tag per call, so this counts the sign-ins asked
     * for.
     */
    private int logins() {
        return ShadowLog.getLogsForTag("FNSdk").size();
    }

    /**
     * Consent is written before start because the content provider reads it when it is created; no
     * activity exists yet, hence the application context.
     */
    private void startWithStoredConsent() {
        FNUtils.write2SharedPreferences(RuntimeEnvironment.getApplication(), FNUtils.LOCAL_CACHE_PRIVACY, "true");
        game = GameExample.start();
    }

    /** The example's test. */
    @Test
    public void startOpensAgreementPage() {
        FNPrivacyWebActivity page = openPage();
        // ShadowLog is emptied between tests, so entry 0 is this start's first provider event, and
        // it names the faked task's top activity.
        assertEquals("onLifecycleApplicationCreate:" + GameExample.GameActivity.class.getName(),
                ShadowLog.getLogsForTag("PrivacyProvider").get(0).msg);
        assertTrue(FNContext.sdkCheckPrivacy);
        assertEquals(GameExample.PRIVACY_URL, webView(page).getUrl());
    }

    @Test
    public void startWithoutTaskLogsNoLaunchActivity() {
        // No task is faked here, so the provider finds no launch activity and logs null.
        Robolectric.setupContentProvider(InitializeContentProvider.class);
        assertEquals("onLifecycleApplicationCreate:null", ShadowLog.getLogsForTag("PrivacyProvider").get(0).msg);
    }

    @Test
    public void laterLaunchWithStoredConsentSkipsPage() {
        startWithStoredConsent();
        assertTrue(FNContext.isReadPrivacy);
        assertEquals(List.of(true), broadcasts());
        assertEquals(List.of("agree"), GameExample.privacyResults);
        assertNull(FNSdk.privacyCallBackHandler);
        assertNull(shadowOf(game).getNextStartedActivity());
    }

    /**
     * The land qualifier puts the device in landscape, and the page must lock that orientation.
     * The page also copies its web view's user agent into FNContext.UserAgent.
     */
    @Test
    @Config(qualifiers = "land")
    public void pageLocksOrientationAndSharesUserAgent() {
        FNPrivacyWebActivity page = openPage();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, page.getRequestedOrientation());
        assertEquals(webView(page).getSettings().getUserAgentString(), FNContext.UserAgent);
    }

    /** Follows a link as the renderer would, through the page's own client. */
    private WebView browseAway(FNPrivacyWebActivity page) {
        WebView web = webView(page);
        WebViewClient client = shadowOf(web).getWebViewClient();
        // Robolectric's web view has a history only through these pushes; the agreement entry
        // comes first so there is a page to go back to.
        shadowOf(web).pushEntryToHistory(GameExample.PRIVACY_URL);
        assertTrue(client.shouldOverrideUrlLoading(web, TERMS));
        assertEquals(TERMS, web.getUrl());
        shadowOf(web).pushEntryToHistory(TERMS);
        client.onPageStarted(web, TERMS, null);
        return web;
    }

    @Test
    public void backArrowShowsAwayFromAgreementAndStepsBack() {
        FNPrivacyWebActivity page = openPage();
        View back = page.findViewById(R.id.fn_privacy_btn_back);
        assertEquals(View.INVISIBLE, back.getVisibility());
        WebView web = browseAway(page);
        assertEquals(View.VISIBLE, back.getVisibility());
        back.performClick();
        assertEquals(GameExample.PRIVACY_URL, web.getUrl());
        assertEquals(View.INVISIBLE, back.getVisibility());
        // Visibility follows the latest started page, so a terms start followed by an agreement
        // start hides the arrow again.
        shadowOf(web).getWebViewClient().onPageStarted(web, TERMS, null);
        shadowOf(web).getWebViewClient().onPageStarted(web, GameExample.PRIVACY_URL, null);
        assertEquals(View.INVISIBLE, back.getVisibility());
    }

    @Test
    public void systemBackStepsBackOnlyAwayFromAgreementAndNeverCloses() {
        FNPrivacyWebActivity page = openPage();
        page.onBackPressed();
        assertEquals(0, shadowOf(webView(page)).getGoBackInvocations());
        WebView web = browseAway(page);
        page.onBackPressed();
        assertEquals(GameExample.PRIVACY_URL, web.getUrl());
        assertFalse(page.isFinishing());
    }

    /** Through both agree views, the game's callback fires once and is then cleared. */
    @Test
    public void agreeStoresConsentTellsGameOnceClosesAndLogsIn() {
        FNPrivacyWebActivity page = openPage();
        page.findViewById(R.id.fn_privacy_btn_yes_bg).performClick();
        // The second tap, on the button's text, must not tell the game again; privacyResults keeps
        // a single agree.
        page.findViewById(R.id.fn_privacy_btn_yes_text).performClick();
        assertEquals("true", storedConsent());
        assertTrue(FNContext.isReadPrivacy);
        assertEquals(true, broadcasts().get(0));
        assertEquals(List.of("agree"), GameExample.privacyResults);
        assertNull(FNSdk.privacyCallBackHandler);
        assertTrue(page.isFinishing());
        assertEquals(2, logins());
    }

    /**
     * Returns the confirm screen's root view, the first child of the content frame. Tests press
     * its buttons by child index, 1 to refuse and 2 to return to the page, so reordering that
     * layout breaks them.
     */
    private ViewGroup openConfirm(FNPrivacyWebActivity page) {
        page.findViewById(R.id.fn_privacy_btn_no_bg).performClick();
        Activity confirm = next(FNPrivacyConfirmActivity.class);
        return (ViewGroup) ((ViewGroup) confirm.findViewById(android.R.id.content)).getChildAt(0);
    }

    /** Through both disagree views, taps are ignored while the confirm screen is open. */
    @Test
    public void confirmOpensOnceAndItsBackClosesOnlyIt() {
        FNPrivacyWebActivity page = openPage();
        ViewGroup layout = openConfirm(page);
        // While the confirm screen is open, another disagree tap starts nothing.
        page.findViewById(R.id.fn_privacy_btn_no_text).performClick();
        assertNull(shadowOf(game).getNextStartedActivity());
        Activity confirm = (Activity) layout.getContext();
        confirm.onBackPressed();
        assertFalse(confirm.isFinishing());
        layout.getChildAt(2).performClick();
        assertTrue(confirm.isFinishing());
        assertFalse(page.isFinishing());
        page.findViewById(R.id.fn_privacy_btn_no_text).performClick();
        next(FNPrivacyConfirmActivity.class);
    }

    @Test
    @SuppressWarnings("removal")
    public void refuseTellsGameAndExitsThroughPage() {
        FNPrivacyWebActivity page = openPage();
        ViewGroup layout = openConfirm(page);
        // Starts at -1 so that a run which never reaches exit fails the check.
        int[] status = {-1};
        SecurityManager old = System.getSecurityManager();
        // Traps System.exit. All other permission checks pass, so the old manager can be restored,
        // while checkExit records the status and throws, unwinding out of performClick instead of
        // ending the test JVM.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(java.security.Permission perm) {
            }

            @Override
            public void checkExit(int exitStatus) {
                status[0] = exitStatus;
                throw new SecurityException("exit trapped");
            }
        });
        try {
            layout.getChildAt(1).performClick();
        } catch (RuntimeException exitTrapped) {
            // The process would end here.
        } finally {
            System.setSecurityManager(old);
        }
        assertEquals(0, status[0]);
        assertEquals(List.of(false), broadcasts());
        assertEquals(List.of("refuse"), GameExample.privacyResults);
        // Exit threw before anything after it could run, so both screens were finished before the
        // exit call.
        assertTrue(((Activity) layout.getContext()).isFinishing());
        assertTrue(page.isFinishing());
    }

    @Test
    public void pageOpenedWithStoredConsentClosesAtOnceAndLogsIn() {
        startWithStoredConsent();
        FNPrivacyWebActivity page = Robolectric.buildActivity(FNPrivacyWebActivity.class).setup().get();
        assertTrue(page.isFinishing());
        assertEquals(1, logins());
        // The start alone already sent one agreement broadcast, so a total of one means opening
        // the page adds none.
        assertEquals(1, broadcasts().size());
    }

    @Test
    public void toGameClosesOpenPageOnlyWhenBothConditionsHold() {
        FNPrivacyWebActivity.toGame();
        FNPrivacyWebActivity page = openPage();
        // After start the account request is finished but consent is unread, so the page stays
        // open.
        FNPrivacyWebActivity.toGame();
        FNMissions.isAccountRequestFinished = false;
        FNContext.isReadPrivacy = true;
        FNPrivacyWebActivity.toGame();
        assertFalse(page.isFinishing());
        assertEquals(0, logins());
        // Only with both flags true does it close the page and ask for one sign-in, and it still
        // writes no consent.
        FNMissions.isAccountRequestFinished = true;
        FNPrivacyWebActivity.toGame();
        assertTrue(page.isFinishing());
        assertEquals(1, logins());
        assertNull(storedConsent());
    }

    @Test
    public void otherEventsEachLogOneLine() {
        game = GameExample.start();
        int before = ShadowLog.getLogsForTag("PrivacyProvider").size();
        FNOrderResult order = new FNOrderResult();
        FNContext.getInstance().getAnalysis().dispatch(p -> {
            p.onPlayerRegister("guest", "id1");
            p.onPlayerLogin("guest", "id1", 1, 2, 3, false);
            p.onCreateRole("r1", 2, "nick");
            p.onPlayerLevelUp(5);
            p.onBindAccount("mail", true);
            p.onGuideFinish();
            p.onOrder(order);
            p.onSettle(order);
            p.onPayFail(order);
            p.onPayCanceled(order);
            p.onAccountRequestFinished();
            p.onLifecycleActivityResume();
            p.onLifecycleActivityPause();
        });
        assertEquals(before + 13, ShadowLog.getLogsForTag("PrivacyProvider").size());
    }
}
