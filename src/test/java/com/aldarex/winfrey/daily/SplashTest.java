/*
 * Robolectric tests that drive Splash through its lifecycle and its View Quote button. They check
 * the settings it stores in MyApplication, the preference counters it keeps, and when it opens
 * DailyActivity. Splash's timed messages run on a background looper reached through its private
 * mHandler, so runFor advances that looper's fake clock and then drains the main looper, where the
 * stub ad's callbacks and the activity start land. Robolectric gives each test fresh preferences:
 * a test that stores isShowFulScreenAd 0 before building Splash gets no ad, while the default gets
 * a loaded one.
 */
package com.aldarex.winfrey.daily;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.dailypedia.DailyActivity;
import com.dailypedia.MyApplication;
import com.facebook.ads.InterstitialAd;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class SplashTest {

    /**
     * These are the same default preferences Splash reads and writes through MyApplication, so a
     * value put here before building Splash steers what it does.
     */
    private static SharedPreferences prefs() {
        return MyApplication.getInstance().getSharedPreferences();
    }

    /**
     * Splash's private handler; messages 2 and 3 that the tests look for are queued on it.
     */
    private static Handler handler(Splash splash) {
        return ReflectionHelpers.getField(splash, "mHandler");
    }

    /** Runs the "UIHandler" thread's messages due within ms, then what they posted to the main thread. */
    private static void runFor(Splash splash, long ms) {
        shadowOf(handler(splash).getLooper()).idleFor(Duration.ofMillis(ms));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void tap(Splash splash) {
        // performClick runs the listener at once; the idle afterwards lets work the click posted
        // to the main looper run, such as the stub ad's displayed and dismissed callbacks.
        splash.findViewById(R.id.viewQuoteBtn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void assertOpensDaily(Splash splash) {
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(DailyActivity.class.getName(), next.getComponent().getClassName());
        // Splash must set FLAG_ACTIVITY_CLEAR_TOP, and resolveActivity returns null unless
        // DailyActivity is declared in the manifest.
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        assertNotNull(splash.getPackageManager().resolveActivity(next, 0));
        assertTrue(splash.isFinishing());
    }

    private static InterstitialAd interstitial(Splash splash) {
        // Null when Splash loaded no ad on its latest start.
        return ReflectionHelpers.getField(splash, "interstitial");
    }

    @Test
    public void launchHidesSplashViewsAndStoresSettings() throws InterruptedException {
        ActivityController<Splash> controller = Robolectric.buildActivity(Splash.class).setup();
        Splash splash = controller.get();
        assertEquals(View.VISIBLE, splash.findViewById(R.id.splash_first).getVisibility());

        // At 1850 ms the logo is up, and MyApplication already holds the settings Splash passed
        // on.
        runFor(splash, 1850);
        assertEquals(View.VISIBLE, splash.findViewById(R.id.splash_logo).getVisibility());
        MyApplication app = MyApplication.getInstance();
        assertEquals("oprahdaily", ReflectionHelpers.getField(app, "dataBaseName_db"));
        assertEquals(R.drawable.daily + "," + R.drawable.daily1 + ",", ReflectionHelpers.getField(app, "masterImgNames"));

        // After 100 ms more, both splash views are gone and the button is shown, so that switch
        // happens between 1850 and 1950 ms after launch.
        runFor(splash, 100);
        assertEquals(View.GONE, splash.findViewById(R.id.splash_first).getVisibility());
        assertEquals(View.GONE, splash.findViewById(R.id.splash_logo).getVisibility());
        assertEquals(View.VISIBLE, splash.findViewById(R.id.viewQuoteBtn).getVisibility());

        // destroy must quit the UIHandler looper; the bounded join lets a thread that keeps
        // running fail the assertion instead of hanging the run.
        Thread uiHandler = handler(splash).getLooper().getThread();
        controller.pause().stop().destroy();
        uiHandler.join(2000);
        assertFalse(uiHandler.isAlive());
    }

    @Test
    public void adAtStartFollowsStoredCountAndSubscription() {
        InterstitialAd ad = interstitial(Robolectric.buildActivity(Splash.class).setup().get());
        // With no stored count, the first start loads an ad for this placement, and setup has
        // already idled the main looper so the stub's load has finished.
        assertEquals("YOUR_INTERSTITIAL_PLACEMENT_ID", ReflectionHelpers.getField(ad, "placementId"));
        assertTrue(ad.isAdLoaded());

        // With the count at 0: start 1 stores 1 and loads nothing, start 2 stores 2 and loads
        // nothing, and start 3 loads an ad.
        prefs().edit().putInt("isShowFulScreenAd", 0).commit();
        ActivityController<Splash> controller = Robolectric.buildActivity(Splash.class).setup();
        assertNull(interstitial(controller.get()));
        assertEquals(1, prefs().getInt("isShowFulScreenAd", -1));
        controller.pause().stop().start();
        assertNull(interstitial(controller.get()));
        assertEquals(2, prefs().getInt("isShowFulScreenAd", -1));
        controller.stop().start();
        InterstitialAd replaced = interstitial(controller.get());
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(replaced.isAdLoaded());
        // A further start leaves the earlier ad destroyed, which the stub reports as not loaded;
        // onDestroy likewise destroys the current ad.
        controller.stop().start();
        assertFalse(replaced.isAdLoaded());
        controller.pause().stop().destroy();
        assertFalse(interstitial(controller.get()).isAdLoaded());

        // A finished subscription overrides the count: no ad is loaded, and View Quote waits out
        // the plain timer, which ends between 2100 and 2300 ms, as the no-ad test shows.
        prefs().edit().putBoolean("IsSubscriptionDone", true).commit();
        Splash subscribed = Robolectric.buildActivity(Splash.class).setup().get();
        assertNull(interstitial(subscribed));
        tap(subscribed);
        runFor(subscribed, 2300);
        assertOpensDaily(subscribed);
    }

    @Test
    public void viewQuoteShowsLoadedAdThenOpensDailyAfterDismissal() {
        Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
        View button = splash.findViewById(R.id.viewQuoteBtn);
        assertEquals(View.VISIBLE, button.getVisibility());

        tap(splash);
        // With a loaded ad, the button hides, the wait dialog stays closed, and timer message 2 is
        // never queued; the ad's dismissal leads on to DailyActivity.
        assertEquals(View.INVISIBLE, button.getVisibility());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(handler(splash).hasMessages(2));

        // The jump comes between 700 and 900 ms after the ad closes.
        runFor(splash, 700);
        assertNull(shadowOf(splash).getNextStartedActivity());
        runFor(splash, 200);
        assertOpensDaily(splash);
    }

    @Test
    public void adLoadedWhileWaitingIsShownThen() {
        // The ad's load has not completed by the click here, so the wait dialog shows; idling the
        // main looper then completes the load.
        Splash splash = Robolectric.buildActivity(Splash.class).create().start().postCreate(null).resume().get();
        splash.findViewById(R.id.viewQuoteBtn).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());

        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertEquals(View.INVISIBLE, splash.findViewById(R.id.viewQuoteBtn).getVisibility());
        assertFalse(handler(splash).hasMessages(2));
        // A load that arrives while the dialog is up closes the dialog and swaps timer message 2
        // for message 3, the ad path.
        assertTrue(handler(splash).hasMessages(3));

        // The timer's 2 taken off the queue as the ad loaded: the ad has the screen, so 2 stands down.
        handler(splash).dispatchMessage(handler(splash).obtainMessage(2));
        runFor(splash, 900);
        assertOpensDaily(splash);
        // Only one activity was started, so the stray message 2 added none.
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void viewQuoteWithoutAdWaitsBehindDialogThenOpensDaily() {
        prefs().edit().putInt("isShowFulScreenAd", 0).commit();
        Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
        tap(splash);
        // Neither back nor a touch outside closes it, so the user cannot end the wait early.
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.onBackPressed();
        assertTrue(dialog.isShowing());
        assertFalse(shadowOf(dialog).isCancelableOnTouchOutside());
        // The first tap stores 0; the leaving test shows a second tap storing 1.
        assertEquals(0, prefs().getInt("isShowDailypediaAllInOneAD", -1));

        // The no-ad wait ends between 2100 and 2300 ms, when the dialog closes and DailyActivity
        // opens together.
        runFor(splash, 2100);
        assertTrue(dialog.isShowing());
        assertNull(shadowOf(splash).getNextStartedActivity());
        runFor(splash, 200);
        assertFalse(dialog.isShowing());
        assertOpensDaily(splash);
    }

    @Test
    public void leavingWhileWaitingCancelsTheJump() {
        prefs().edit().putInt("isShowFulScreenAd", 0).commit();
        ActivityController<Splash> controller = Robolectric.buildActivity(Splash.class).setup();
        Splash splash = controller.get();
        tap(splash);
        Dialog dialog = ShadowDialog.getLatestDialog();

        // userLeaving fires onUserLeaveHint mid-wait; afterwards the dialog is closed and no jump
        // happens, even after the 2300 ms wait has passed.
        controller.userLeaving();
        runFor(splash, 2300);
        assertFalse(dialog.isShowing());
        assertNull(shadowOf(splash).getNextStartedActivity());
        assertFalse(splash.isFinishing());

        tap(splash);
        // The screen stays usable: a fresh tap queues timer message 2 again.
        assertTrue(handler(splash).hasMessages(2));
        assertEquals(1, prefs().getInt("isShowDailypediaAllInOneAD", -1));
    }

    @Test
    public void backDoesNothing() {
        Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
        // Back is swallowed, so the splash does not finish.
        splash.onBackPressed();
        assertFalse(splash.isFinishing());
    }
}
