/*
 * Runs the wallpaper engine under Robolectric on the 1080x1920 surface from
 * ShadowBaseSurfaceHolder and checks the frames it posts: their rate and content, stopping and
 * resuming, rotation, live settings, fish touches and sprite mirroring. Time only moves when a
 * test idles the main looper, so frameAfter both drives the draw loop and returns the last posted
 * bitmap. Each lock gets a fresh bitmap, so a frame a test keeps is not changed by later frames.
 */
package com.evlatro.livewallpaper.ocean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.SystemClock;
import android.service.wallpaper.WallpaperService;
import android.view.MotionEvent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi", shadows = ShadowBaseSurfaceHolder.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WallpaperEngineTest {
	private static final int SKY = 0xFF87CEEB;
	private WallpaperService.Engine engine;

	@Before
	public void startWallpaper() throws Exception {
		// BitmapPool keeps its instance in a static field. Replacing it before each test keeps
		// state from an earlier test, such as a landscape ratio, out of the next one.
		Field pool = BitmapPool.class.getDeclaredField("mInstance");
		pool.setAccessible(true);
		pool.set(null, new BitmapPool());
		engine = AppStart.startWallpaper();
	}

	@Test
	public void drawsTheSceneAboutEvery33ms() {
		Bitmap first = frameAfter(1000);
		// At one frame per 33 ms, a second gives about 30 frames; asking for 25 leaves room for
		// timing.
		assertTrue(ShadowBaseSurfaceHolder.postedFrames >= 25);
		assertEquals(1080, first.getWidth());
		assertEquals(1920, first.getHeight());
		assertEquals(SKY, first.getPixel(1070, 600));
		// The sail of the day sailboat, standing on the sea line at x 200.
		assertEquals(0xFFB71C1C, first.getPixel(330, 680));
		assertTrue(hasFishOnlyUnderTheSea(first));
		assertFalse(first.sameAs(frameAfter(500)));
	}

	@Test
	public void stopsWhenHiddenOrItsSurfaceIsDestroyedAndGoesOnWhenShown() {
		engine.onVisibilityChanged(false);
		int posted = ShadowBaseSurfaceHolder.postedFrames;
		frameAfter(500);
		assertEquals(posted, ShadowBaseSurfaceHolder.postedFrames);

		engine.onVisibilityChanged(true);
		frameAfter(500);
		// 500 ms at 33 ms a frame is about 15 frames, above the 10 required.
		assertTrue(ShadowBaseSurfaceHolder.postedFrames > posted + 10);

		engine.onSurfaceDestroyed(engine.getSurfaceHolder());
		posted = ShadowBaseSurfaceHolder.postedFrames;
		frameAfter(500);
		assertEquals(posted, ShadowBaseSurfaceHolder.postedFrames);
	}

	@Test
	public void rotationReloadsTheArtForLandscape() {
		frameAfter(500);
		RuntimeEnvironment.setQualifiers("w640dp-h360dp-xhdpi");
		ShadowBaseSurfaceHolder.giveSurface(engine, 1280, 720);
		Bitmap frame = frameAfter(500);

		BitmapPool pool = BitmapPool.GetInstance();
		assertFalse(pool.IsPortraitBackgroundImage);
		// The longer side sets the ratio: 1280 / 1920 = 2/3.
		assertEquals(1280 / 1920f, pool.Ratio, 0.0001f);
		assertEquals(1280, pool.BackgroundImage.getWidth());
		assertEquals(1280, frame.getWidth());
		assertEquals(720, frame.getHeight());
		assertEquals(SKY, frame.getPixel(1270, 300));
	}

	@Test
	public void settingsWrittenToTheFileTakeEffectLive() {
		RuntimeEnvironment.getApplication().getSharedPreferences(Wallpaper.SHARED_PREFS_NAME, Context.MODE_PRIVATE)
				.edit().putBoolean("EnableSailboat", false).putString("Name", "tester").commit();
		// This is checked right after commit and before any frame, so the engine must apply the
		// change as soon as it is written.
		assertNull(BitmapPool.GetInstance().Sailboat.Bitmap);

		Bitmap frame = frameAfter(500);
		assertEquals(SKY, frame.getPixel(330, 680));
		// The red FPS text, written at (100, 300).
		boolean red = false;
		// Text is drawn above its baseline at y 300, so the band from y 270 to 299, starting at x
		// 100, holds the glyphs.
		for (int x = 100; x < 300; x++)
			for (int y = 270; y < 300; y++)
				red |= frame.getPixel(x, y) == 0xFFFF0000;
		assertTrue(red);
	}

	@Test
	public void aTouchOnAFishSendsItOffFastAndOneOnWaterDoesNot() throws Exception {
		frameAfter(500);
		List<FishsController.FishInfo> fishs = fishs(BitmapPool.GetInstance().FishsController1);
		// Screen y 300 maps to fish area y 300 - 976 = -676, above the area, so this touch cannot
		// hit a fish.
		touch(540, 300);
		frameAfter(100);
		for (FishsController.FishInfo fish : fishs)
			assertEquals(normalSpeed(fish), fish.Speed, 0.0001f);

		// The portrait fish area, 844 high and 100 above its top, ends at the bottom of the screen.
		FishsController.FishInfo touched = fishs.get(0);
		touch(touched.X, touched.Y + 1920 - 844 - 100);
		frameAfter(33);
		assertEquals(10 * normalSpeed(touched), touched.Speed, 0.0001f);
	}

	@Test
	public void aMirroredSpriteDrawsTheSheetItWasLastGiven() {
		Bitmap red = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888), blue = red.copy(Bitmap.Config.ARGB_8888, true);
		red.eraseColor(Color.RED);
		blue.eraseColor(Color.BLUE);
		AnimatedSprite sprite = new AnimatedSprite(red, 2, 2, 1.0f, 10, 1, false, true, true, false, true);
		// The sprite is built on red and then given blue, so a blue pixel after mirroring shows
		// that the newest sheet is the one drawn.
		sprite.updateBitmap(blue);
		sprite.setMirror(true);

		Bitmap target = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
		sprite.draw(new Canvas(target), 0, null);
		assertEquals(Color.BLUE, target.getPixel(2, 2));
	}

	private void touch(float x, float y) {
		long now = SystemClock.uptimeMillis();
		engine.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
	}

	private static float normalSpeed(FishsController.FishInfo fish) {
		// For a fish 300 px wide: 300 / 3 / 500 = 0.2.
		return fish.Fish.getWidth() / 3f / 500f;
	}

	@SuppressWarnings("unchecked")
	private static List<FishsController.FishInfo> fishs(FishsController controller) throws Exception {
		Field fishs = FishsController.class.getDeclaredField("mFishs");
		fishs.setAccessible(true);
		// This is the controller's own list, so the speeds read later are the same ones that
		// touches change.
		return (List<FishsController.FishInfo>) fishs.get(controller);
	}

	private static Bitmap frameAfter(int millis) {
		// Runs every callback due within the time; if none posted a frame, the previous frame
		// comes back.
		ShadowLooper.idleMainLooper(millis, TimeUnit.MILLISECONDS);
		return ShadowBaseSurfaceHolder.lastFrame;
	}

	/** Fish 1 is orange and fish 2 pink under the translucent water filter; none show above the sea line at 770. */
	private static boolean hasFishOnlyUnderTheSea(Bitmap frame) {
		boolean fish1 = false, fish2 = false;
		// Every second pixel in each direction is sampled, a quarter of the frame.
		for (int y = 0; y < 1920; y += 2) {
			for (int x = 0; x < 1080; x += 2) {
				int c = frame.getPixel(x, y), r = (c >> 16) & 0xFF, g = (c >> 8) & 0xFF, b = c & 0xFF;
				// For example, 0xFFD2821E has r 210, g 130 and b 30, so it counts as fish 1.
				boolean isFish1 = r > 180 && g > 100 && g < 150 && b < 40;
				boolean isFish2 = r > 170 && g < 60 && b > 80 && b < 120;
				// One fish-colored pixel above the sea line fails the check at once; otherwise
				// both colors must appear somewhere.
				if ((isFish1 || isFish2) && y < 770)
					return false;
				fish1 |= isFish1;
				fish2 |= isFish2;
			}
		}
		return fish1 && fish2;
	}
}
