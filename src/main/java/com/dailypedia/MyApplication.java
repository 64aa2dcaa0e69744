/*
 * Holds process-wide state for the app. onCreate stores the Application in a static field, so code
 * without a Context, such as the tests, can reach it through getInstance. The setters keep the
 * values Splash hands on for the rest of the process. Preferences come from the default
 * SharedPreferences file, and getEditor keeps one lazily created editor that all callers share.
 * getInstance returns null until Android has run onCreate, and the held values are lost when the
 * process ends, since nothing here writes them to storage.
 */
package com.dailypedia;

import android.app.Application;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * The app's Application (named in the manifest): holds the settings that Splash hands on and the
 * app's default SharedPreferences.
 */
public class MyApplication extends Application {

    /**
     * Null until onCreate runs. Android creates one Application per process, so this always points
     * to the live one after that.
     */
    private static MyApplication instance;
    /**
     * Created on the first getEditor call and then shared, so puts from one caller stay pending
     * until any caller commits or applies.
     */
    private SharedPreferences.Editor editor;

    private String dbFilePath;
    private boolean showAdAtSplash;
    private String dataBaseName_db;
    private String adUnitId;
    private String interstitalAdsId;
    private String mastername;
    private String about_master;
    private boolean hasCategory;
    private int app_icon;
    private String top_title;
    private int music_raw;
    /**
     * Drawable ids joined with a comma after each one, trailing comma included; for example, ids 5
     * and 7 give "5,7,", as the launch test expects.
     */
    private String masterImgNames;
    private String rateGooglePlay_msg;
    private String share_msg;
    private int arrow_left_image;
    private int arrow_right_image;
    private String in_app_billPublicKey;
    private String in_app_productsId;

    @Override
    public void onCreate() {
        super.onCreate();
        // Android runs this before any activity is created, so Splash and the tests can call
        // getInstance without null checks.
        instance = this;
    }

    public static MyApplication getInstance() {
        return instance;
    }

    public SharedPreferences getSharedPreferences() {
        // Each call asks PreferenceManager for the default preferences file, which is the one the
        // tests read counters such as isShowFulScreenAd from.
        return PreferenceManager.getDefaultSharedPreferences(this);
    }

    /** The same editor on every call, so a value put through one call is committed through the next. */
    public SharedPreferences.Editor getEditor() {
        if (editor == null) {
            // The editor is bound to the preferences returned on this first call, and every later
            // call returns it unchanged.
            editor = getSharedPreferences().edit();
        }
        return editor;
    }

    public void setDBFilePath(String dbFilePath) {
        this.dbFilePath = dbFilePath;
    }

    public void setShowAdAtSplash(boolean showAdAtSplash) {
        this.showAdAtSplash = showAdAtSplash;
    }

    public void setDataBaseName_db(String dataBaseName_db) {
        this.dataBaseName_db = dataBaseName_db;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setInterstitalAdsId(String interstitalAdsId) {
        this.interstitalAdsId = interstitalAdsId;
    }

    public void setMastername(String mastername) {
        this.mastername = mastername;
    }

    public void setAbout_master(String about_master) {
        this.about_master = about_master;
    }

    public void setHasCategory(boolean hasCategory) {
        this.hasCategory = hasCategory;
    }

    public void setApp_icon(int app_icon) {
        this.app_icon = app_icon;
    }

    public void setTop_title(String top_title) {
        this.top_title = top_title;
    }

    public void setMusic_raw(int music_raw) {
        this.music_raw = music_raw;
    }

    public void setMasterImgNames(String masterImgNames) {
        this.masterImgNames = masterImgNames;
    }

    public void setRateGooglePlay_msg(String rateGooglePlay_msg) {
        this.rateGooglePlay_msg = rateGooglePlay_msg;
    }

    public void setShare_msg(String share_msg) {
        this.share_msg = share_msg;
    }

    public void setArrow_left_image(int arrow_left_image) {
        this.arrow_left_image = arrow_left_image;
    }

    public void setArrow_right_image(int arrow_right_image) {
        this.arrow_right_image = arrow_right_image;
    }

    public void setIn_app_billPublicKey(String in_app_billPublicKey) {
        this.in_app_billPublicKey = in_app_billPublicKey;
    }

    public void setIn_app_productsId(String in_app_productsId) {
        this.in_app_productsId = in_app_productsId;
    }
}
