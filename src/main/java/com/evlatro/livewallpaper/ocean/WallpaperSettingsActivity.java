/*
 * Edits the shared preferences file named by Wallpaper.SHARED_PREFS_NAME through a preference
 * screen shown inside a custom layout that has a cancel button. The activity registers itself for
 * preference changes in onCreate and unregisters in onDestroy. Every change and the cancel button
 * call showInterstitial.
 */
package com.evlatro.livewallpaper.ocean;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.view.View;
import android.widget.Button;

public class WallpaperSettingsActivity extends PreferenceActivity implements
		SharedPreferences.OnSharedPreferenceChangeListener {

	private WallpaperSettings mWallpaperSettings = new WallpaperSettings();
	private AdmobHandler mAdmobHandler = null;
	
	@Override
	protected void onCreate(Bundle icicle) {
		super.onCreate(icicle);

		// The file name must be set before getSharedPreferences and addPreferencesFromResource, so
		// that the listener and the inflated preferences use that file rather than the default
		// one.
		getPreferenceManager().setSharedPreferencesName(
				Wallpaper.SHARED_PREFS_NAME);
		getPreferenceManager().getSharedPreferences()
				.registerOnSharedPreferenceChangeListener(this);

		addPreferencesFromResource(R.xml.wallpaper_settings);
		setContentView(R.layout.act_wallpaper_settings);
		
		// This runs after setContentView, since the view it looks up exists only in the custom
		// layout.
		mAdmobHandler = new AdmobHandler(findViewById(R.id.SettingAdView1), this, false);
		
		setup();
	}
	
	
	@Override
	protected void onDestroy() {
		// Unregistering here pairs with the registration in onCreate, so no change callback
		// reaches a destroyed activity.
		getPreferenceManager().getSharedPreferences()
				.unregisterOnSharedPreferenceChangeListener(this);
		super.onDestroy();
	}
	
	private void setup(){
		Button cancelBtn = findViewById(R.id.button_cancelSettings);
		cancelBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v){
				mAdmobHandler.showInterstitial();
				finish();
			}
		});
	}

	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences,
			String key) {
		// The listener is registered in onCreate before this handler is built, so this check
		// covers any change that arrives in that window.
		if (mAdmobHandler != null) {
			mAdmobHandler.showInterstitial();
		}
	}

}
