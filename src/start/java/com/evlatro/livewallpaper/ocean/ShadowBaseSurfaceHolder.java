package com.evlatro.livewallpaper.ocean;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.service.wallpaper.WallpaperService;
import android.view.SurfaceHolder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

/**
 * Plays the window system for the wallpaper engine's surface holder under Robolectric, where no
 * window grants a surface: lockCanvas hands out a canvas over a bitmap of the surface frame's size
 * (null while the frame is empty), and unlockCanvasAndPost keeps that bitmap as the posted frame.
 */
@Implements(className = "com.android.internal.view.BaseSurfaceHolder", isInAndroidSdk = false)
public class ShadowBaseSurfaceHolder {
	public static Bitmap lastFrame;
	public static int postedFrames;

	@RealObject
	private SurfaceHolder realHolder;
	private Bitmap lockedBitmap;

	public static void reset() {
		lastFrame = null;
		postedFrames = 0;
	}

	/** Gives the engine a surface of this size, as the window system does when it grants or resizes one. */
	public static void giveSurface(WallpaperService.Engine engine, int width, int height) {
		SurfaceHolder holder = engine.getSurfaceHolder();
		holder.getSurfaceFrame().set(0, 0, width, height);
		engine.onSurfaceChanged(holder, PixelFormat.RGBX_8888, width, height);
	}

	@Implementation
	protected Canvas lockCanvas() {
		return lockCanvas(null);
	}

	@Implementation
	protected Canvas lockCanvas(Rect dirty) {
		Rect frame = realHolder.getSurfaceFrame();
		if (frame.isEmpty())
			return null;
		lockedBitmap = Bitmap.createBitmap(frame.width(), frame.height(), Bitmap.Config.ARGB_8888);
		return new Canvas(lockedBitmap);
	}

	@Implementation
	protected void unlockCanvasAndPost(Canvas canvas) {
		lastFrame = lockedBitmap;
		postedFrames++;
	}
}
