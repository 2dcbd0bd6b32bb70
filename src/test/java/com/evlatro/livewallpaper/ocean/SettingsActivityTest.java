/*
 * Opens the settings screen and checks the exact order of its preference keys. It then checks that
 * a tap on the first row writes the new value into the wallpaper's shared preferences file, and
 * that the cancel button finishes the activity.
 */
package com.evlatro.livewallpaper.ocean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.preference.Preference;
import android.widget.ListAdapter;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

	@Test
	public void listsThePreferencesWritesTheWallpapersFileAndCancelCloses() {
		WallpaperSettingsActivity activity = Robolectric.setupActivity(WallpaperSettingsActivity.class);
		ListView list = activity.getListView();
		ListAdapter adapter = list.getAdapter();
		String keys = "";
		// Each key is followed by one space, so the expected string ends with a space too.
		for (int i = 0; i < adapter.getCount(); i++)
			keys += ((Preference) adapter.getItem(i)).getKey() + " ";
		assertEquals("EnableCloud EnableSailboat EnableFish1 EnableFish2 EnableCoral EnableWaterFilter "
				+ "EnableShipMovement CloudSpeedLevel Name ", keys);

		// Tapping the first row, the cloud check box, turns it off in the wallpaper's own file.
		list.performItemClick(list.getChildAt(0), 0, adapter.getItemId(0));
		// The default of true means a false here can only come from the value the tap wrote.
		assertFalse(activity.getSharedPreferences(Wallpaper.SHARED_PREFS_NAME, Context.MODE_PRIVATE)
				.getBoolean("EnableCloud", true));

		activity.findViewById(R.id.button_cancelSettings).performClick();
		assertTrue(activity.isFinishing());
	}
}
