/*
 * Checks that a Firework with one slot draws a burst where it is started, drops a second start
 * while the first burst lives, and restarts that slot at the new point once the burst has faded.
 * Each render clears the 400x400 bitmap to transparent first, so any nonzero pixel in the checked
 * box was drawn by that render.
 */
package com.evlatro.livewallpaper.ocean;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FireworkTest {
	private final Bitmap frame = Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888);

	@Test
	public void startsCapsDiesAndReusesExplosions() {
		Firework firework = new Firework(1);
		firework.GenerateFirework(100, 100, 1f);
		render(firework);
		assertTrue(drawnNear(100, 100));

		// The only slot is taken, so this one is dropped.
		firework.GenerateFirework(300, 300, 1f);
		render(firework);
		assertFalse(drawnNear(300, 300));

		// Explosion takes at least 3 of 255 alpha from a particle per update, so its slowest
		// particle is gone after 85 updates; 100 renders outlast that if each render advances the
		// burst once.
		for (int i = 0; i < 100; i++)
			render(firework);
		assertFalse(drawnNear(100, 100));

		// The dead explosion is started again at the new point.
		firework.GenerateFirework(300, 300, 1f);
		render(firework);
		assertTrue(drawnNear(300, 300));
	}

	private void render(Firework firework) {
		frame.eraseColor(0);
		firework.Render(new Canvas(frame));
	}

	private boolean drawnNear(int x, int y) {
		for (int px = x - 40; px < x + 40; px++)
			for (int py = y - 40; py < y + 40; py++)
				if (frame.getPixel(px, py) != 0)
					return true;
		return false;
	}
}
