/*
 * Animates a school of fish sprites that swim along random cubic curves inside a portrait or
 * landscape region of the screen. The constructor creates the sprites and calls UpdateRegion,
 * which scatters the fish and gives each one a path. Render moves each fish along its path by
 * speed times elapsed time, builds a new path when one is used up, and draws each sprite mirrored
 * and rotated to follow its heading. touch stores a point that the next Render call tests against
 * each fish, and any fish it hits gets a path ten times faster.
 */
package com.evlatro.livewallpaper.ocean;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.Rect;

import java.util.ArrayList;
import java.util.Random;

public class FishsController
{
    /**
     * Shared sprite sheet; its bitmap size bounds all random placement and path steps.
     */
    private BitmapPool.BitmapInfo mFishSpriteImage;
    private ArrayList<FishInfo> mFishs = new ArrayList<FishInfo>();
    private Random rand = new Random();
    /**
     * Regions for each orientation; Render picks one by mIsPortrait and anchors it to the bottom
     * of the screen.
     */
    private Rect mScaledRectPortrait = new Rect();
    private Rect mScaledRectLandscape = new Rect();
    private boolean mIsPortrait;
    private float mScale;
    private Matrix mCanvasMatrix = new Matrix();

    private float mTouchX;
    private float mTouchY;
    private boolean mIsTouch = false;
    /**
     * Kept as a float so the frame width in GenerateDestination divides without truncation.
     */
    private float mFrameCount;
    private int mOrgFps;

    /**
     * Per-fish state: X and Y are the position inside the region, Path is the current curve
     * starting there, and WalkDistance is how far along it the fish has gone, sampled through
     * PathMeasure.
     */
    public class FishInfo
    {
        public AnimatedSprite Fish = null;
        public float X = 0;
        public float Y = 0;

        public float WalkDistance;
        public Path Path;
        public float Speed;
        public PathMeasure PathMeasure;
    }

    public FishsController(BitmapPool.BitmapInfo fishSpriteImage, int frameCount,
                           int fps, float scale, int noOfFish,
                           Rect scaledRectPortrait, Rect scaledRectLandscape, boolean isPortrait)
    {
        mFishSpriteImage = fishSpriteImage;
        mIsPortrait = isPortrait;
        mScaledRectPortrait = scaledRectPortrait;
        mScaledRectLandscape = scaledRectLandscape;
        mScale = scale;
        mFrameCount = frameCount;
        mCanvasMatrix = new Matrix();
        mCanvasMatrix.reset();
        mOrgFps = fps;

        for (int i = 0; i < noOfFish; ++i)
        {
            FishInfo fishInfo = new FishInfo();
            fishInfo.Fish = new AnimatedSprite(fishSpriteImage.Bitmap, 0, 0, 1.0f - 0.1f * i, fps, frameCount, false, true, true, true, false);
            fishInfo.Fish.play();
            // Staggers the start frame so neighbouring fish do not flap in step; with 4 frames,
            // fish 0 to 5 start on frames 0, 1, 2, 3, 0, 1.
            fishInfo.Fish.mCurrentFrame = i % frameCount;
            mFishs.add(fishInfo);
        }

        UpdateRegion();
    }

    /**
     * Places every fish at a random point within the current region's size less one bitmap, then
     * gives it a fresh path; nextInt throws if the region is not larger than the bitmap in both
     * directions.
     */
    private void UpdateRegion()
    {
        Rect scaledRect;
        if (mIsPortrait)
        {
            scaledRect = mScaledRectPortrait;
        }
        else
        {
            scaledRect = mScaledRectLandscape;
        }

        for (FishInfo fish : mFishs)
        {
            fish.X = rand.nextInt(scaledRect.width() - mFishSpriteImage.Bitmap.getWidth());
            fish.Y = rand.nextInt(scaledRect.height() - mFishSpriteImage.Bitmap.getHeight());

            GenerateDestination(fish, scaledRect);
        }
    }

    /**
     * Builds one cubic curve from the fish's position, with y[0] and y[1] as control heights and
     * y[2] as the end height, each stepped from the one before, while x moves steadily one way.
     * Speed is one frame width per 500 units of dt, so a 200-pixel frame gives 0.4 per unit.
     */
    private void GenerateDestination(FishInfo fish, Rect scaledRect)
    {
        float logicalFrameWidth = fish.Fish.getWidth() / mFrameCount;
        fish.Speed = logicalFrameWidth / 500.0f;

        Path path = new Path();
        path.moveTo(fish.X, fish.Y);                                // used for first point
        float minX = scaledRect.left;
        float maxX = scaledRect.width() - mFishSpriteImage.Bitmap.getWidth() + scaledRect.left;
        float minY = scaledRect.top + mFishSpriteImage.Bitmap.getHeight();
        float maxY = scaledRect.height() - mFishSpriteImage.Bitmap.getHeight() + scaledRect.top;
        float[] x = new float[4];
        float[] y = new float[4];

        // Each step is up to four bitmap heights; a coin toss picks up or down, and the other way
        // is taken when the chosen one would pass minY or maxY.
        for (int i = 0; i < 4; ++i)
        {
            y[i] = rand.nextInt(mFishSpriteImage.Bitmap.getHeight() * 4);
            float preY = i > 0 ? y[i - 1] : fish.Y;

            if (rand.nextInt(10) % 2 == 0)
            {
                if (preY - y[i] > minY)
                {
                    y[i] = preY - y[i];
                }
                else
                {
                    y[i] = preY + y[i];
                }
            }
            else
            {
                if (y[i] + preY < maxY)
                {
                    y[i] = preY + y[i];
                }
                else
                {
                    y[i] = preY - y[i];
                }
            }
        }

        // Direction is random but is forced right when the fish is left of minX and left when it
        // is past maxX, which turns fish back into the region. With a 300-pixel bitmap and a
        // 1000-pixel region, x[0] lies 100 to 599 pixels away, and x[1] and x[2] each add 100 to
        // 399 more.
        float direction = rand.nextInt(10) % 2 == 0 ? 1 : -1;
        if (fish.X < minX) direction = 1;
        if (fish.X > maxX) direction = -1;
        x[0] = fish.X + (rand.nextInt(scaledRect.width() / 2) + mFishSpriteImage.Bitmap.getWidth() / 3.0f) * direction;
        x[1] = x[0] + (rand.nextInt(mFishSpriteImage.Bitmap.getWidth()) + mFishSpriteImage.Bitmap.getWidth() / 3.0f) * direction;
        x[2] = x[1] + (rand.nextInt(mFishSpriteImage.Bitmap.getWidth()) + mFishSpriteImage.Bitmap.getWidth() / 3.0f) * direction;

        path.cubicTo(x[0], y[0], x[1], y[1], x[2], y[2]);

        // The new path restarts at distance zero, so sampling begins at the fish's current
        // position.
        fish.Path = path;
        fish.PathMeasure = new PathMeasure(path, false);
        fish.WalkDistance = 0;
    }

    /**
     * Same curve as GenerateDestination but at ten times the speed; Render uses it for a touched
     * fish.
     */
    private void GenerateFastDestination(FishInfo fish, Rect scaledRect)
    {
        float logicalFrameWidth = fish.Fish.getWidth() / mFrameCount;
        fish.Speed = logicalFrameWidth * 10 / 500.0f;

        Path path = new Path();
        path.moveTo(fish.X, fish.Y);                                // used for first point
        float minX = scaledRect.left;
        float maxX = scaledRect.width() - mFishSpriteImage.Bitmap.getWidth() + scaledRect.left;
        float minY = scaledRect.top + mFishSpriteImage.Bitmap.getHeight();
        float maxY = scaledRect.height() - mFishSpriteImage.Bitmap.getHeight() + scaledRect.top;
        float[] x = new float[4];
        float[] y = new float[4];

        for (int i = 0; i < 4; ++i)
        {
            y[i] = rand.nextInt(mFishSpriteImage.Bitmap.getHeight() * 4);
            float preY = i > 0 ? y[i - 1] : fish.Y;

            if (rand.nextInt(10) % 2 == 0)
            {
                if (preY - y[i] > minY)
                {
                    y[i] = preY - y[i];
                }
                else
                {
                    y[i] = preY + y[i];
                }
            }
            else
            {
                if (y[i] + preY < maxY)
                {
                    y[i] = preY + y[i];
                }
                else
                {
                    y[i] = preY - y[i];
                }
            }
        }

        float direction = rand.nextInt(10) % 2 == 0 ? 1 : -1;
        if (fish.X < minX) direction = 1;
        if (fish.X > maxX) direction = -1;
        x[0] = fish.X + (rand.nextInt(scaledRect.width() / 2) + mFishSpriteImage.Bitmap.getWidth() / 3.0f) * direction;
        x[1] = x[0] + (rand.nextInt(mFishSpriteImage.Bitmap.getWidth()) + mFishSpriteImage.Bitmap.getWidth() / 3.0f) * direction;
        x[2] = x[1] + (rand.nextInt(mFishSpriteImage.Bitmap.getWidth()) + mFishSpriteImage.Bitmap.getWidth() / 3.0f) * direction;

        path.cubicTo(x[0], y[0], x[1], y[1], x[2], y[2]);

        fish.Path = path;
        fish.PathMeasure = new PathMeasure(path, false);
        fish.WalkDistance = 0;
    }

    /**
     * dt scales both path progress and sprite animation; screenHeight anchors the region to the
     * bottom of the screen.
     */
    public void Render(Canvas canvas, long dt, boolean isPortrait, int screenHeight)
    {
        // A change of orientation rescatters every fish into the other region's bounds.
        if (mIsPortrait != isPortrait)
        {
            mIsPortrait = isPortrait;
            UpdateRegion();
        }

        float[] point = new float[2];
        Rect scaledRect;
        if (mIsPortrait)
        {
            scaledRect = mScaledRectPortrait;
        }
        else
        {
            scaledRect = mScaledRectLandscape;
        }

        float scale = 129.0f * BitmapPool.GetInstance().Ratio * 2;
        float offsetX = scaledRect.left;
        // Puts the region's bottom on the screen's bottom, so region Y plus this offset is the
        // screen Y.
        float  offsetY = screenHeight - scaledRect.height() + scaledRect.top;

        for (FishInfo fish : mFishs)
        {
            // Keeps the last drawn position so the heading can be taken from this frame's move.
            float baseX = fish.X;
            float baseY = fish.Y;
            fish.WalkDistance += fish.Speed * dt;
            // A fish whose sprite, centred where it was last drawn, covers the touch darts off.
            if (mIsTouch && Math.abs(mTouchX - (baseX + offsetX)) <= fish.Fish.getWidth() / 2.0f
                    && Math.abs(mTouchY - (baseY + offsetY)) <= fish.Fish.getHeight() / 2.0f)
            {
                GenerateFastDestination(fish, scaledRect);
            }
            else if (fish.WalkDistance >= fish.PathMeasure.getLength())
            {
                // A used-up path is replaced, but the fish does not move this frame, since the new
                // path starts where it stands.
                GenerateDestination(fish, scaledRect);
            }
            else
            {
                fish.PathMeasure.getPosTan(fish.WalkDistance, point, null);
                fish.X = point[0];
                // Holds the fish at or below the region top, since the curves can rise above it.
                if (point[1] > scaledRect.top)
                {
                    fish.Y = point[1];
                }
                else
                {
                    fish.Y = scaledRect.top;
                }
            }

            // A fish that did not move counts as heading left, so it is drawn unmirrored.
            float directionF = fish.X > baseX ? 1 : -1;

            mCanvasMatrix.reset();
            if (directionF > 0)
            {
                // Moving right flips the sprite horizontally before it is rotated.
                mCanvasMatrix.preScale(-1.0f, 1.0f);
            }

            float angleF;
            if (directionF > 0)
            {
                // atan2 of old minus new points back along the move, and subtracting 180 turns it
                // forward for the mirrored sprite. Moving straight right gives atan2(0, negative)
                // = 180, so the angle is 0; moving straight left gives atan2(0, positive) = 0.
                angleF = (float) (180 / Math.PI * Math.atan2(baseY - fish.Y, baseX - fish.X)) - 180.0f;
            }
            else
            {
                angleF = (float) (180 / Math.PI * Math.atan2(baseY - fish.Y, baseX - fish.X));
            }

            mCanvasMatrix.postTranslate(0, 0);

            mCanvasMatrix.postRotate(angleF);
            mCanvasMatrix.postScale(1.0f, 1.0f);
            // Translation comes last, so mirroring and rotation happen about the sprite's origin
            // before it is placed on screen.
            mCanvasMatrix.postTranslate(fish.X + offsetX, screenHeight - scaledRect.height() + fish.Y + scaledRect.top);
            canvas.setMatrix(mCanvasMatrix);
            fish.Fish.draw(canvas, dt, null);
        }

        // Resets the matrix so later drawing on this canvas is not transformed.
        mCanvasMatrix.reset();
        canvas.setMatrix(mCanvasMatrix);
        // Clearing the flag means a touch affects only the frame that follows it.
        mIsTouch = false;
    }

    /**
     * The point is compared in the next Render call with each fish's screen position, which is its
     * region position plus the offsets.
     */
    public void touch(float x, float y)
    {
        mIsTouch = true;
        mTouchX = x;
        mTouchY = y;
    }
}
