/*
 * Renders one frame of an ocean wallpaper per draw call, stacking sky, a drifting cloud,
 * background, wave, optional coral, a bobbing sailboat, two fish schools, a water filter and debug
 * text, with a black overlay on top while day and night are switching. Each frame measures the
 * milliseconds since the previous one (dt), and every moving element advances by that dt, so
 * motion speed does not depend on frame rate. updateSize must run before draw paints anything. The
 * day/night switch darkens to full black, flips IsNight and reloads bitmaps through the wallpaper
 * engine, then clears again. Touches go to the fish schools when interaction is enabled.
 */
package com.evlatro.livewallpaper.ocean;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.os.SystemClock;

import java.util.Calendar;
import java.util.Random;

public class Scene {
    private WallpaperSettings mWallpaperSettings = null;

    // Animation status
    private float mCloudX                   = 0f;
    private float mCloudY                   = 0f;
    public  float mShipX      = 0f;
    private float mShipFloatingTheta        = 0f;

    private Matrix mCanvasMatrix            = new Matrix();
    /**
     * Both stay -1 until updateSize runs, and draw returns at once while either is -1.
     */
    public  int  mScreenWidth = -1, mScreenHeight = -1;
    /**
     * Uptime in ms of the previous frame. draw derives dt from it and resets it after the bitmap
     * reload, so load time does not count as elapsed motion time.
     */
    private long preTime                    = SystemClock.uptimeMillis();

    private Random rand = new Random();

    // Sceneary animation class
    private SnowAnimation mSnow = null;
    private RainAnimation mRain = null;

    // Day/Night transition
    private Paint  mLightingPaint = null;
    private Paint  mTransparentPaint = null;
    private Bitmap mRenderedBitmap = null;
    /**
     * mIsFadeInOut marks a running transition. mFadeInOutAlpha is the overlay alpha in 0..255.
     * mIsFadeInDirection false means darkening toward 255, and true means clearing back to 0.
     */
    public boolean mIsFadeInOut         = false;
    public float   mFadeInOutAlpha      = 0f;
    public boolean mIsFadeInDirection   = true;

    private float mOffsetX = 0.0f, mOffsetY = 0.0f;

    private int mRainWidth = 0, mRainHeight = 0;

    Wallpaper.WallpaperEngine mWallpaperEngine;

    public Scene(WallpaperSettings wallpaperSetting, Wallpaper.WallpaperEngine wallpaperEngine)
    {
        mWallpaperSettings          = wallpaperSetting;
        mWallpaperEngine            = wallpaperEngine;

        mTransparentPaint = new Paint();
        mTransparentPaint.setColor(Color.WHITE);
        mLightingPaint = new Paint();
        mLightingPaint.setColor(Color.BLACK);
    }

    /**
     * Synchronized with draw, so a frame never sees the old bitmap or a half-set size.
     */
    public synchronized void updateSize(int w, int h)
    {
        if(mRenderedBitmap != null)
        {
            mRenderedBitmap.recycle();
            mRenderedBitmap = null;
        }

        mScreenWidth = w;
        mScreenHeight = h;
    }

    public int getNoOfRainElement()
    {
        // RainLevel 2, 3 and 4 map to 90, 200 and 300 drops. Any other level, or missing settings,
        // gives 50.
        int i = 50;

        if(mWallpaperSettings != null)
        {
            switch (mWallpaperSettings.RainLevel)
            {
                case 2:
                    i = 90;
                    break;
                case 3:
                    i = 200;
                    break;
                case 4:
                    i = 300;
                    break;
            }
        }

        return i;
    }

    private void drawCloud(boolean isPortrait, BitmapPool bitmapPool, Canvas canvas, float r, float dt, int transitionAlpha)
    {
            if(mWallpaperSettings.EnableCloud &&
            bitmapPool.CloudImage.Bitmap != null &&
            bitmapPool.CloudImage != null)
            {
                // Milliseconds the cloud takes to cross 1080*Ratio px, so a higher CloudSpeed is
                // slower. For example, CloudSpeed 1 and Ratio 1 give 9000 ms, which is 0.12 px per
                // ms.
                float at = 9000 + ((float)mWallpaperSettings.CloudSpeed - 1) * 3000.0f;
                mCloudX += (1080.0f * bitmapPool.Ratio) / at * dt;
                // Once the cloud passes the right edge, it restarts 1.2 widths off the left edge
                // at a random Y in [-h/2, h/2), where h is the cloud height.
                if (mCloudX > mScreenWidth) {
                    mCloudX = -bitmapPool.CloudImage.Bitmap.getWidth() * 1.2f;

                    int random = rand.nextInt(bitmapPool.CloudImage.Bitmap.getHeight());
                    mCloudY = random - bitmapPool.CloudImage.Bitmap.getHeight()/2;
                }

                // Below 255 the cloud is drawn through mTransparentPaint with that alpha. At 255
                // it is drawn with no paint, fully opaque. Landscape lifts the cloud by half its
                // height.
                if(transitionAlpha < 255)
                {
                    mTransparentPaint.setAlpha(transitionAlpha);

                    if(isPortrait)
                        canvas.drawBitmap(bitmapPool.CloudImage.Bitmap, mCloudX, mCloudY, mTransparentPaint);
                    else
                        canvas.drawBitmap(bitmapPool.CloudImage.Bitmap, mCloudX, mCloudY - (bitmapPool.CloudImage.Bitmap.getHeight() / 2), mTransparentPaint);
                }
                else
                {
                    mTransparentPaint.setAlpha(transitionAlpha);

                    if(isPortrait)
                        canvas.drawBitmap(bitmapPool.CloudImage.Bitmap, mCloudX, mCloudY, null);
                    else
                        canvas.drawBitmap(bitmapPool.CloudImage.Bitmap, mCloudX, mCloudY - (bitmapPool.CloudImage.Bitmap.getHeight() / 2), null);
                }
            }
    }

    public boolean IsDay() {
        Calendar now = Calendar.getInstance();
        int hours = now.get(Calendar.HOUR_OF_DAY);

        // The day is the half-open hour range. For example, with start 6 and end 18, hours 6
        // through 17 are day.
        return hours >= mWallpaperSettings.DayStartTime &&
                hours < mWallpaperSettings.DayEndTime;
    }

    public synchronized void draw(Canvas canvas)
    {
        // Check if this is portrait orientation screen
        boolean isPortrait = mScreenHeight > mScreenWidth;

        if(mScreenWidth == -1 || mScreenHeight == -1)
            return;

        long  currTime  = SystemClock.uptimeMillis();
        // abs keeps dt non-negative.
        long  dt        = Math.abs(preTime - currTime);

        preTime = currTime;

        // A gap over 3 s, such as after the wallpaper was hidden, becomes 0 so that objects do not
        // jump.
        if(dt > 3000)
            dt = 0;

        BitmapPool bitmapPool = BitmapPool.GetInstance();
        float       r = bitmapPool.Ratio;

        if(!mIsFadeInOut)
        {
            // Day status 0: switch day and night by the time of day
            if (mWallpaperSettings.DayStatus == 0) {
                if (IsDay()) {
                    if (mWallpaperSettings.IsNight) {
                        mIsFadeInOut = true;
                        mFadeInOutAlpha = 0;
                        mIsFadeInDirection = false;
                    }
                } else {
                    if (!mWallpaperSettings.IsNight) {
                        mIsFadeInOut = true;
                        mFadeInOutAlpha = 0;
                        mIsFadeInDirection = false;
                    }
                }
            }
        }
        else if(mIsFadeInDirection)
        {
            // Clears at 0.255 alpha per ms, which is 255 to 0 in about 1000 ms. The fade ends when
            // alpha goes below 0.
            mFadeInOutAlpha -= 0.255f * dt;
            if (mFadeInOutAlpha < 0.0f)
            {
                mFadeInOutAlpha = 0.0f;
                mIsFadeInOut    = false;
            }
        }
        else
        {
            // Darkens at the same rate. Past 255 the screen is fully black, so IsNight is flipped
            // and the bitmaps are swapped while nothing is visible.
            mFadeInOutAlpha += 0.255f * dt;
            if(mFadeInOutAlpha > 255)
            {
                mFadeInOutAlpha = 255;
                mIsFadeInDirection = true;
                mWallpaperSettings.IsNight = !mWallpaperSettings.IsNight;

                // load the new background image
                mWallpaperEngine.loadBackgroundBitmap();
                mWallpaperEngine.loadBitmap(BitmapPool.GetInstance());
                // Keeps the reload time out of the next frame's dt, which the 3 s cap would
                // otherwise only partly catch.
                preTime = SystemClock.uptimeMillis();
            }
        }

        int waveY = (int)(621 * r);
        int waveHeightY = (int)(1153 * r);

        canvas.drawBitmap(bitmapPool.SkyImage, 0, 0, null);

        // Passing 255 always takes drawCloud's opaque branch.
        drawCloud(isPortrait, bitmapPool, canvas, r, dt, 255);

        canvas.drawBitmap(bitmapPool.BackgroundImage, 0, mScreenHeight - bitmapPool.BackgroundImage.getHeight(), null);

        // Portrait places the wave from 1150*r above the bottom and landscape from 599*r, each
        // plus half the wave's height.
        if (isPortrait) {
            bitmapPool.Wave.mPosX = bitmapPool.Wave.getWidth() / 2;
            bitmapPool.Wave.mPosY = (int)(mScreenHeight - (1150 * r)) + bitmapPool.Wave.getHeight() / 2;
        } else {
            bitmapPool.Wave.mPosX = bitmapPool.Wave.getWidth() / 2;
            bitmapPool.Wave.mPosY = (int)(mScreenHeight - (599 * r)) + bitmapPool.Wave.getHeight() / 2;
        }
        bitmapPool.Wave.draw(canvas, dt, null);

        // Draw coral
        if (mWallpaperSettings.EnableCoral)
        {
            // Coral is centred horizontally. In portrait it sits on the bottom edge. In landscape
            // half of it hangs below the screen.
            if (isPortrait) {
                canvas.drawBitmap(bitmapPool.CoralImage.Bitmap, (mScreenWidth - bitmapPool.CoralImage.Bitmap.getWidth()) / 2, mScreenHeight - bitmapPool.CoralImage.Bitmap.getHeight(), null);
            } else {
                canvas.drawBitmap(bitmapPool.CoralImage.Bitmap, (mScreenWidth - bitmapPool.CoralImage.Bitmap.getWidth()) / 2, mScreenHeight - bitmapPool.CoralImage.Bitmap.getHeight()/2, null);
            }
        }

        // Draw ship
        Matrix matrix = new Matrix();
        if (mWallpaperSettings.EnableSailboat && bitmapPool.Sailboat.Bitmap != null)
        {
            float shipY = 0;
            float shipX = 0;
            // Vertical bob with an amplitude of 7*r px, driven by mShipFloatingTheta.
            float shipFloatingY = (float)(7f * r * Math.sin(mShipFloatingTheta));
            // 1 means the ship enters from the left and moves right, and 0 means it starts at
            // 200*r and moves left.
            int   type = 1;

            if (isPortrait) {
                if (mWallpaperSettings.ShipType == 1) {
                    shipX = (-300 * r);
                    shipY = mScreenHeight - (1120 * r);
                    type = 1;
                } else {
                    shipX = (200f * r);
                    shipY = mScreenHeight - (1120 * r);
                    type = 0;
                }
            } else {
                if (mWallpaperSettings.ShipType == 1) {
                    shipX = (-300 * r);
                    shipY = mScreenHeight - (579 * r);
                    type = 1;
                } else {
                    shipX = (200 * r);
                    shipY = mScreenHeight - (579 * r);
                    type = 0;
                }
            }

            if (mWallpaperSettings.EnableShipMovement)
            {
                // Moves at 10 px per second. A rightward ship wraps to one bitmap width off the
                // left once past width+200*r. A leftward ship wraps to the right edge once fully
                // off the left.
                if (type == 1) {
                    mShipX += (dt * 10.0f) / 1000.0f;
                    if (mShipX > mScreenWidth + (200f * r)) {
                        mShipX = -bitmapPool.Sailboat.Bitmap.getWidth();
                    }
                } else {
                    mShipX -= (dt * 10.0f) / 1000.0f;
                    if (mShipX < -bitmapPool.Sailboat.Bitmap.getWidth()) {
                        mShipX = mScreenWidth;
                    }
                }

                shipX = mShipX;
            }

            // 0.8/600 rad per ms gives one full bob in about 4712 ms.
            mShipFloatingTheta += 0.8f/600f * dt;

            if (mShipFloatingTheta > (2 * Math.PI))
            {
                // Theta is just above 2π here, so round gives 1 and theta drops to a small
                // positive angle. The clamp stops it from going negative.
                mShipFloatingTheta = (float)(mShipFloatingTheta - 2 * Math.PI * Math.round(mShipFloatingTheta / (2 * Math.PI)));
                if (mShipFloatingTheta < 0)
                    mShipFloatingTheta = 0;
            }

            matrix.reset();

            // These three calls leave the matrix at identity. Only the final translate positions
            // the bitmap so its bottom sits at shipY plus the bob offset.
            matrix.postTranslate(0, 0);
            matrix.postRotate(0);
            matrix.postScale(1f, 1f);
            matrix.postTranslate(shipX, shipY - bitmapPool.Sailboat.Bitmap.getHeight() + shipFloatingY);

            canvas.drawBitmap(bitmapPool.Sailboat.Bitmap, matrix, null);
        }

        // Draw fish 1
        if (mWallpaperSettings.EnableFish1)
        {
            // Each school receives dt and orientation and advances and draws itself.
            bitmapPool.FishsController1.Render(canvas, dt, isPortrait, mScreenHeight);
        }

        // Draw fish 2
        if (mWallpaperSettings.EnableFish2)
        {
            bitmapPool.FishsController2.Render(canvas, dt, isPortrait, mScreenHeight);
        }

        // Draw water filter
        if(mWallpaperSettings.EnableWaterFilterImage)
        {
            canvas.drawBitmap(bitmapPool.WaterFilterImage.Bitmap, 0, mScreenHeight - bitmapPool.WaterFilterImage.Bitmap.getHeight(), null);
        }

        // Draw debug info
        if(mWallpaperSettings.EnableDebugMsg)
        {
            Paint debugPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            debugPaint.setTextSize(35);
            debugPaint.setColor(Color.RED);
            // 1000/dt frames per second, so 20 ms shows 50. A dt of 0 divides to infinity, which
            // the int cast turns into Integer.MAX_VALUE.
            String debugMsg = "FPS: " + (int)(1.0f / (dt / 1000.0f)) + " " + bitmapPool.ErrMsg;

            canvas.drawText(debugMsg, 100 * r, 300 * r, debugPaint);
        }

        // Draw fade-in/fade-out alpha
        if(mIsFadeInOut)
        {
            // Drawn after everything else so the black overlay dims the whole scene.
            mLightingPaint.setColor(Color.BLACK);
            mLightingPaint.setAlpha((int)mFadeInOutAlpha);
            canvas.drawRect(0, 0, mScreenWidth, mScreenHeight, mLightingPaint);
        }

        // Draw fade-in/fade-out alpha
        if(mIsFadeInOut)
        {
            mLightingPaint.setColor(Color.BLACK);
            mLightingPaint.setAlpha((int)mFadeInOutAlpha);
            canvas.drawRect(0, 0, mScreenWidth, mScreenHeight, mLightingPaint);
        }
    }

    public void onUpdatePreferences() {
        // Does nothing while mRain is null.
        if (mRain != null) {
            mRain.setRainLevel(getNoOfRainElement());
        }
    }

    /**
     * With EnableInteractive on, passes the touch to each fish school that is shown.
     */
    public void handleTouch(float x, float y)
    {
        if (!mWallpaperSettings.EnableInteractive)
            return;

        // Each enabled school gets the same screen coordinates.
        BitmapPool bitmapPool = BitmapPool.GetInstance();
        if (mWallpaperSettings.EnableFish1)
            bitmapPool.FishsController1.touch(x, y);
        if (mWallpaperSettings.EnableFish2)
            bitmapPool.FishsController2.touch(x, y);
    }
}
