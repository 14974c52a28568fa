package com.mimelor.rub.caps_tape.ui;

import android.os.Bundle;
import android.preference.PreferenceActivity;

import com.mimelor.rub.caps_tape.R;

/**
 * Activity that shows the app's settings.
 */

@SuppressWarnings("deprecation")
public class SettingsActivity extends PreferenceActivity {

    //Keys for the Preferences (settings).
    public static final String KEY_PREF_SHOW_TOS = "pref_tos";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This PreferenceActivity call is deprecated, which the class-level @SuppressWarnings
        // covers.
        addPreferencesFromResource(R.xml.preferences);
    }

}
