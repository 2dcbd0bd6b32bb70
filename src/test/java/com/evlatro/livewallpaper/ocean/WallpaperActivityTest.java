/*
 * Checks the launcher screen at 360x640 dp and mdpi, where one dp is one pixel: the sizes of its
 * icons, what the set wallpaper button starts, and what the icons open. Robolectric records
 * started activities instead of running them, so each test reads the next started intent from the
 * activity's shadow. Both set wallpaper tests also require the activity to finish after starting
 * its intent.
 */
package com.evlatro.livewallpaper.ocean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-mdpi")
public class WallpaperActivityTest {

	@Test
	public void iconsAreSizedFromTheDisplay() {
		// 360x640: the longer side gives 640 / 1920 = 1/3.
		WallpaperActivity activity = Robolectric.setupActivity(WallpaperActivity.class);
		for (int id : new int[] { R.id.item1, R.id.item5, R.id.item10 }) {
			View item = activity.findViewById(id);
			assertEquals(48, item.getWidth());
			assertEquals(48, item.getHeight());
		}
		View fullVersion = activity.findViewById(R.id.paid_version);
		// The full version icon is larger than the item icons, 66 px against 48 px at the same
		// display ratio.
		assertEquals(66, fullVersion.getWidth());
		assertEquals(66, fullVersion.getHeight());
	}

	@Test
	public void setWallpaperOpensThePreviewOfThisWallpaperAndCloses() {
		WallpaperActivity activity = Robolectric.setupActivity(WallpaperActivity.class);
		activity.findViewById(R.id.btn_set_wallpaper).performClick();

		Intent intent = shadowOf(activity).getNextStartedActivity();
		// The preview intent must name this app's Wallpaper service as the component to show.
		assertEquals(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER, intent.getAction());
		assertEquals(new ComponentName(activity, Wallpaper.class),
				intent.getParcelableExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT));
		assertTrue(activity.isFinishing());
	}

	@Test
	public void setWallpaperFallsBackToTheChooserWhereNoPreviewOpens() {
		// With activity checking on, starting an intent that no activity resolves throws. The
		// preview intent therefore cannot start here, and only the chooser intent registered below
		// can.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		ResolveInfo chooser = new ResolveInfo();
		chooser.activityInfo = new ActivityInfo();
		// Any package and name will do here; the chooser intent only has to resolve.
		chooser.activityInfo.packageName = "android";
		chooser.activityInfo.name = "Chooser";
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(
				new Intent(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER), chooser);
		WallpaperActivity activity = Robolectric.setupActivity(WallpaperActivity.class);
		activity.findViewById(R.id.btn_set_wallpaper).performClick();

		assertEquals(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER,
				shadowOf(activity).getNextStartedActivity().getAction());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void iconsOpenTheirStorePages() {
		WallpaperActivity activity = Robolectric.setupActivity(WallpaperActivity.class);
		activity.findViewById(R.id.item1).performClick();
		Intent intent = shadowOf(activity).getNextStartedActivity();
		// Each icon starts a view intent for its store page, and the test matches the URL exactly.
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals("https://play.google.com/store/apps/details?id=com.evlatro.applications.lighting", intent.getDataString());

		activity.findViewById(R.id.paid_version).performClick();
		assertEquals("https://play.google.com/store/apps/details?id=com.evlatro.livewallpaper.oceanPro",
				shadowOf(activity).getNextStartedActivity().getDataString());
	}
}
