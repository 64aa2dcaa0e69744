/*
 * Splash screen that fills the MyApplication singleton with this app's settings and then hands
 * over to DailyActivity. onCreate starts a background HandlerThread whose handler runs a message
 * chain: 0 copies the fields into MyApplication, and 1 hides the splash views on the UI thread
 * 1800 ms later. onStart may load an interstitial. A tap on the quote button calls onViewQuote,
 * which shows a blocking dialog and schedules message 2. Whichever runs first among ad load, ad
 * display, the timer and the user leaving dismisses the dialog under the activity's lock.
 * Navigation then comes from message 2 or, after an ad is dismissed, from message 3.
 */
package com.aldarex.winfrey.daily;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.View;

import com.dailypedia.DailyActivity;
import com.dailypedia.MyApplication;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;

import java.lang.ref.WeakReference;

public class Splash extends Activity {

    private MyApplication myApplication;
    private final String MasterName = "Aldarex Winfrey Says";
    private boolean isHasCategory = false;
    private String dataBaseName = "oprahdaily";
    private String top_title = "Aldarex Winfrey";
    private final String adUnitId =  "YOUR_BANNER_PLACEMENT_ID";
    private final String adUnitFscreen = "YOUR_INTERSTITIAL_PLACEMENT_ID";
    private String rate_googlePLay_msg = "Rate Aldarex Winfrey Daily now on Google Play Store.";
    private String share_msg = "Share Aldarex Winfrey Daily with your fellow devotees!";
    private final String about_master = "For years Aldarex Winfrey has spoken to a worldwide audience on timeless issues such as meditation, freedom, love, happiness, and enlightenment.";
    /**
     * These are resource ids, not names. Message 0 joins them as decimal ints, each followed by a
     * comma, so two ids give "a,b," with a trailing comma.
     */
    private int[] masterImageAray= new int[]{R.drawable.daily,R.drawable.daily1} ;//Master Names Images array
    private int app_icon = R.drawable.launch_icon;
    private int ringtone_file = R.raw.chinese_music;
    private String base64EncodedPublicKey = "YOUR_BASE64_ENCODED_PUBLIC_KEY";
    private String inApp_productId = "make_ad_free_aldarex";
    /**
     * Read once in onCreate from shared preferences. When true, no interstitial is loaded in
     * onStart or shown on tap.
     */
    private boolean IsSubscriptionDone;
    private ProgressDialog mProgressDialog = null;
    /**
     * Set to true when navigation starts, when an ad is dismissed, or in onDestroy; within this
     * class it is read only to build toast text.
     */
    private boolean isNextActvityCalled;
    /**
     * Bound to a background looper, so messages 0, 2 and 3 run off the UI thread; view changes in
     * message 1 go through runOnUiThread.
     */
    private HandlerClass    mHandler = null;
    private InterstitialAd interstitial;
    private String dbFilePath="AldarexWinfrey/dailypedia.db";
    /**
     * When false, onStart loads no ad and onViewQuote waits 1000 ms instead of 2200 ms before
     * message 2.
     */
    private boolean isShowAdAtSplash=true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash);

        myApplication = MyApplication.getInstance();
        IsSubscriptionDone =  myApplication.getSharedPreferences().getBoolean("IsSubscriptionDone", false);
        // Creates one handler thread per activity instance; onDestroy quits its looper.
        if(mHandler == null){
            HandlerThread thread = new HandlerThread("UIHandler");
            thread.start();
            mHandler = new HandlerClass(thread.getLooper(), this);
        }
        // Message 0 starts the chain 0 → 1; messages 2 and 3 are sent only by the button and the
        // ad callbacks.
        mHandler.sendEmptyMessageDelayed(0,100);
    }

    /**
     * Static and holding only a weak reference, so delayed messages do not keep a finished
     * activity reachable. A message that arrives after the activity is collected hits the null
     * check and is dropped.
     */
    private  static class HandlerClass  extends Handler
    {
        private final WeakReference<Splash> mSplash;
        HandlerClass(Looper looper, Splash s)
        {
            super(looper);
            mSplash = new WeakReference<Splash>(s);
        }
        @Override
        public void handleMessage(Message msg) {
            Splash s = mSplash.get();
            if (s !=null) {
                // Codes: 0 stores settings, 1 hides splash views, 2 is the timed navigation, 3 is
                // navigation after an ad is dismissed.
                switch (msg.what) {
                    case 0:
                        try {

                            StringBuilder stringBuilder = new StringBuilder();
                            for (int i = 0; i < s.masterImageAray.length; i++) {
                                stringBuilder.append(s.masterImageAray[i]);
                                stringBuilder.append(",");
                            }
                            // Other screens read these values from the singleton. If any setter
                            // throws, the rest are skipped, but the exception is only logged.
                            MyApplication myApplication = MyApplication.getInstance();
                            myApplication.setDBFilePath(s.dbFilePath);
                            myApplication.setShowAdAtSplash(s.isShowAdAtSplash);
                            myApplication.setDataBaseName_db(s.dataBaseName);
                            myApplication.setAdUnitId(s.adUnitId);
                            myApplication.setInterstitalAdsId(s.adUnitFscreen);
                            myApplication.setMastername(s.MasterName);
                            myApplication.setAbout_master(s.about_master);
                            myApplication.setHasCategory(s.isHasCategory);
                            myApplication.setApp_icon(s.app_icon);
                            myApplication.setTop_title(s.top_title);
                            myApplication.setMusic_raw(s.ringtone_file);
                            myApplication.setMasterImgNames(stringBuilder.toString());
                            myApplication.setRateGooglePlay_msg(s.rate_googlePLay_msg);
                            myApplication.setShare_msg(s.share_msg);
                            myApplication.setArrow_left_image(R.drawable.arrow_left);
                            myApplication.setArrow_right_image(R.drawable.arrow_right);
                            myApplication.setIn_app_billPublicKey(s.base64EncodedPublicKey);
                            myApplication.setIn_app_productsId(s.inApp_productId);

                        } catch (Exception e) {
                            Log.e("", "exception :" + e);
                            e.printStackTrace();
                        }
                        // Scheduled outside the try, so the splash views still hide 1800 ms later
                        // even when storing the settings failed.
                        s.mHandler.sendEmptyMessageDelayed(1, 1800);
                        break;
                    case 1:
                        s.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {

                                s.findViewById(R.id.splash_first).setVisibility(View.GONE);
                                s.findViewById(R.id.splash_logo).setVisibility(View.GONE);

                            }
                        });

                        break;
                    // Timer path scheduled by onViewQuote. cancelProgressBar also removes any
                    // other pending 2, so navigation happens once from here. It stands down when
                    // the dialog is already gone: an ad or the user's leaving took over first.
                    case 2:
                        synchronized (s) {
                            if (s.mProgressDialog == null) break;
                            s.cancelProgressBar();
                        }
                        s.displayToast("Load Next Screen: "+s.isNextActvityCalled);
                        s.isNextActvityCalled = true;
                        Intent mainIntent = new Intent(s ,DailyActivity.class);
                        mainIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        s.startActivity(mainIntent);
                        s.finish();
                        break;

                    case 3:
                        // Unlike message 2, this case has no dialog check: once an ad has been
                        // dismissed, navigation always follows.
                        Intent intent = new Intent(s, DailyActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        s.startActivity(intent);
                        s.finish();
                        break;
                }
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // onStart runs each time the activity becomes visible, so the ad check and load repeat on
        // every return, and a new ad replaces (and destroys) the one before.
        if(isShowAdAtSplash) {
            disFullScreenAd();
        }
    }

    @Override
    protected void onUserLeaveHint() {
        super.onUserLeaveHint();
        displayToast("onUserLeaveHint");
        // cancelProgressBar also removes the pending message 2, so leaving before the timer fires
        // means that timer no longer navigates.
        cancelProgressBar();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    public void onViewQuote(View view) {
        // Fallback timer: if no ad loads or shows within 2200 ms (1000 ms without splash ads),
        // message 2 navigates.
        mHandler.sendEmptyMessageDelayed(2,isShowAdAtSplash? 2200: 1000);
        progressBar();
        // An ad that loaded before the tap is shown here. Its onInterstitialDisplayed then
        // dismisses the dialog and removes message 2.
        if(interstitial!=null && interstitial.isAdLoaded() && !IsSubscriptionDone) {
            interstitial.show();
        }
        // Tap counter with a default of -1, so the first tap stores 0, then 1, 2 and so on.
        int total = myApplication.getSharedPreferences().getInt("isShowDailypediaAllInOneAD", -1);
        Log.d("", "isShowDailypediaAllInOneAD: "+total );
        total = total + 1;
        myApplication.getEditor().putInt("isShowDailypediaAllInOneAD", total);
        myApplication.getEditor().commit();
    }


    private  void progressBar(){
        try {
            // Kept on screen until cancelProgressBar. Touch and back cannot close it, and
            // onAdLoaded and message 2 check it to know whether the user is still waiting.
            mProgressDialog = ProgressDialog.show(this, "", "", true);
            mProgressDialog.setCancelable(false);
            mProgressDialog.setCanceledOnTouchOutside(false);
        }catch (Exception e){
            Log.e("", "exception :" + e);
            e.printStackTrace();
        }
   }

    /**
     * Synchronized on the activity, the same lock used by message 2 and onAdLoaded, so checking
     * and clearing the dialog is atomic across the handler thread and the ad callbacks. A second
     * call finds the field null and only removes messages again.
     */
    private synchronized void cancelProgressBar(){
        try {
            if (mProgressDialog != null) {
                mProgressDialog.dismiss();
                mProgressDialog = null;
            }
            // Runs even when no dialog exists, so any scheduled timed navigation is dropped as
            // well.
            mHandler.removeMessages(2);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        isNextActvityCalled = true;
        // Looper.quit discards the pending delayed messages, so none of 1, 2 or 3 runs after the
        // activity is destroyed.
        mHandler.getLooper().quit();
        if (interstitial != null) interstitial.destroy();
    }

    private void disFullScreenAd(){
        try {
            // The default of 2 loads an ad on first run. A stored 0 is bumped to 1 on one onStart
            // and to 2 on the next, and ads load from then on because this class never lowers it.
            // The bump also happens for subscribers while the value is below 2.
            int number = myApplication.getSharedPreferences().getInt("isShowFulScreenAd", 2);
            if(!IsSubscriptionDone && number > 1) {
                if (interstitial != null) interstitial.destroy();
                interstitial = new InterstitialAd(this, adUnitFscreen);
                interstitial.setAdListener(new InterstitialAdListener() {
                   @Override
                    public void onInterstitialDisplayed(Ad ad) {
                        displayToast("onInterstitialDisplayed");
                        // Hiding the button stops another tap from scheduling a second message 2
                        // while the ad is on screen.
                        findViewById(R.id.viewQuoteBtn).setVisibility(View.INVISIBLE);
                       cancelProgressBar();
                    }

                    @Override
                    public void onInterstitialDismissed(Ad ad) {
                        isNextActvityCalled = true;
                        // Navigation waits 800 ms after dismissal and goes through message 3 on
                        // the handler thread.
                        mHandler.sendEmptyMessageDelayed(3, 800);
                        displayToast("onInterstitialDismissed "+isNextActvityCalled);
                    }

                    @Override
                    public void onError(Ad ad, AdError adError) {
                        // Only logs the error; the message 2 timer, if scheduled, still navigates.
                        Log.e("", "adError ErrorMessage:" + adError.getErrorMessage());
                        Log.e("", "adError ErrorCode:" + adError.getErrorCode());
                    }

                    @Override
                    public void onAdLoaded(Ad ad) {
                        displayToast("onAdLoaded");
                        synchronized (Splash.this) {
                            // A null dialog means either no tap yet, and onViewQuote will show the
                            // ad later, or the timer or user already took over, so the late ad is
                            // not shown.
                            if (!IsSubscriptionDone && mProgressDialog != null) {
                                cancelProgressBar();
                                // cancelProgressBar just removed message 2, so after this ad the
                                // dismissal callback's message 3 is the only way forward.
                                interstitial.show();
                            }
                        }
                    }

                    @Override
                    public void onAdClicked(Ad ad) {
                        // Ad clicked callback
                    }

                    @Override
                    public void onLoggingImpression(Ad ad) {
                        // Ad impression logged callback
                    }
                });

                interstitial.loadAd();

            }else if(number < 2){
                myApplication.getEditor().putInt("isShowFulScreenAd", number+1);
                myApplication.getEditor().commit();
            }

        } catch (Exception e){
            Log.e("", "exception :" + e);
            e.printStackTrace();
        }
    }

    private void displayToast(String msg){
    }

    @Override
    public void onBackPressed() {
    }
}
