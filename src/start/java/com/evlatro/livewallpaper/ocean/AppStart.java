package com.evlatro.livewallpaper.ocean;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.service.wallpaper.WallpaperService;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

/**
 * Starts the app as Android would, with Robolectric as the host: opens the launcher and settings
 * screens, binds the wallpaper service and gives its engine a portrait, then a landscape surface,
 * saving each screen and some wallpaper frames as PNG files under target/start.
 * Run it with: mvn -B test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi", shadows = ShadowBaseSurfaceHolder.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

	@Test
	public void start() throws IOException {
		save(screenshot(Robolectric.setupActivity(WallpaperActivity.class)), "launcher.png");
		save(screenshot(Robolectric.setupActivity(WallpaperSettingsActivity.class)), "settings.png");

		WallpaperService.Engine engine = startWallpaper();
		runFrames("portrait");

		RuntimeEnvironment.setQualifiers("w640dp-h360dp-xxhdpi");
		ShadowBaseSurfaceHolder.giveSurface(engine, 1920, 1080);
		runFrames("landscape");
	}

	/** Binds the wallpaper service and shows its engine on a 1080x1920 surface, as the wallpaper picker does. */
	static WallpaperService.Engine startWallpaper() {
		ShadowBaseSurfaceHolder.reset();
		Wallpaper wallpaper = Robolectric.buildService(Wallpaper.class).create().bind().get();
		WallpaperService.Engine engine = wallpaper.onCreateEngine();
		engine.onCreate(engine.getSurfaceHolder());
		ShadowBaseSurfaceHolder.giveSurface(engine, 1080, 1920);
		engine.onVisibilityChanged(true);
		return engine;
	}

	private static void runFrames(String orientation) throws IOException {
		for (int second = 1; second <= 3; second++) {
			ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
			save(ShadowBaseSurfaceHolder.lastFrame, "wallpaper-" + orientation + "-" + second + ".png");
		}
	}

	private static Bitmap screenshot(Activity activity) {
		View view = activity.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		return bitmap;
	}

	private static void save(Bitmap bitmap, String name) throws IOException {
		File file = new File("target/start", name);
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("saved " + file.getAbsolutePath());
	}
}
