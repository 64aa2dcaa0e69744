package com.dailypedia;

import android.app.Activity;

/** The screen that Splash's View Quote opens. */
public class DailyActivity extends Activity {
}
