package com.evlatro.livewallpaper.ocean;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;

/**
 * Draws one frame of a sprite sheet whose frames sit side by side (horizontal) or stacked
 * (vertical). It steps through the frames by elapsed time.
 */
public class AnimatedSprite {
	// animation frames
	public Bitmap mBitmapSprite;
	public Bitmap mBitmapSpriteHFlip = null; // bitmap flip horizontally

	// position of the sprite
	public int mPosX;
	public int mPosY;

	// 1 directional or 2 directional animation, true for 2 directional
	private boolean mIsRewindMode = true;
	private boolean mIsForward = true;

	// vertical or horizontal animation, true for horizontal
	private boolean mIsHorizontal = true;

	// current frame of animation
	public int mCurrentFrame;
	// max number of frames
	private int mFrameNr;

	// unscaled animation frame width and height
	private int mSpriteWidth;
	private int mSpriteHeight;
	private int mScaledSpriteWidth;
	private int mScaledSpriteHeight;
	// the scale of the sprite
	public float mScale = 1; // Scale ratio

	// used for determining the rectangle of the frame to use
	private Rect mSourceRect;

	// number of milliseconds between frames
	private int mFramePeriod;

	// the time of the frame
	private long mFrameTicker;

	// mirror image or not
	private boolean mIsMirror = false;

	private Rect mDestRect = new Rect();

	private boolean mIsPlayOnce = false;
	private boolean mIsPlay = false;

	/**
	 * Changes only the drawn size. The source frame rectangle is left as it is.
	 */
	public void updateScale(float scale) {
		mScaledSpriteWidth = (int) (mSpriteWidth * scale);
		mScaledSpriteHeight = (int) (mSpriteHeight * scale);
		mScale = scale;
	}

	/**
	 * Reuses the current frame count, orientation and scale. A null bitmap keeps the old frame
	 * sizes.
	 */
	public void updateBitmap(Bitmap bitmapSprite) {
		mBitmapSprite = bitmapSprite;
		if (mBitmapSprite != null) {
			// frame size
			if (mIsHorizontal) {
				// Integer division: a 500 px sheet with 3 frames gives 166 px frames, and the last
				// 2 px are never drawn.
				mSpriteWidth = mBitmapSprite.getWidth() / mFrameNr;
				mSpriteHeight = mBitmapSprite.getHeight();
			} else {
				mSpriteWidth = mBitmapSprite.getWidth();
				mSpriteHeight = mBitmapSprite.getHeight() / mFrameNr;
			}

			mScaledSpriteWidth = (int) (mSpriteWidth * mScale);
			mScaledSpriteHeight = (int) (mSpriteHeight * mScale);

			mSourceRect = new Rect(0, 0, mSpriteWidth, mSpriteHeight);
			mSourceRect.right = mSpriteWidth;
			mSourceRect.bottom = mSpriteHeight;

			// A mirrored copy made by the constructor is made again from the new sheet.
			if (mBitmapSpriteHFlip != null) {
				Matrix flip = new Matrix();
				flip.preScale(-1.0f, 1.0f);
				mBitmapSpriteHFlip = Bitmap.createBitmap(mBitmapSprite, 0, 0, mBitmapSprite.getWidth(), mBitmapSprite.getHeight(), flip, false);
			}
		}
	}

	public void setDirection(boolean isForward) {
		mIsForward = isForward;
	}

	public void setMirror(boolean isMirror) {
		mIsMirror = isMirror;
	}

	/**
	 * The sprite constructor
	 * 
	 * @param bitmapSprite
	 *            : A sprite sheet with all animation frames
	 * @param posX
	 *            : X-position of the sprite
	 * @param posY
	 *            : Y-position of the sprite
	 * @param scaleRatio
	 *            scale of the frame
	 * @param fps
	 *            : Frames per second
	 * @param frameNr
	 *            : Number of frames of animation
	 * @param isPlayOnce
	 *            : Whether or not the Sprite plays once
	 * @param isPlay
	 *            : Whether or not the Sprite will start playing at start
	 * @param isHorizontal
	 *            : Whether is horizontal animation or vertical
	 * @param isRewindMode
	 *            : Whether is one-directional animation or two-directional
	 * @param allowhorizontalFlip
	 *            : Whether to generate a horizontally mirrored bitmap
	 */
	public AnimatedSprite(Bitmap bitmapSprite, int posX, int posY, float scaleRatio, int fps, int frameNr, boolean isPlayOnce, boolean isPlay,
			boolean isHorizontal, boolean isRewindMode, boolean allowhorizontalFlip) {
		// set the sprite bitmap from our sprite sheet
		mBitmapSprite = bitmapSprite;
		mIsRewindMode = isRewindMode;

		if (allowhorizontalFlip) {
			// generate mirror image
			Matrix flip = new Matrix();
			flip.preScale(-1.0f, 1.0f);
			// The whole sheet is mirrored, so on a horizontal sheet draw counts the frames from the
			// right edge.
			mBitmapSpriteHFlip = Bitmap.createBitmap(mBitmapSprite, 0, 0, mBitmapSprite.getWidth(), mBitmapSprite.getHeight(), flip, false);
		}

		mIsHorizontal = isHorizontal;

		// set the X and Y position of the Sprite
		mPosX = posX;
		mPosY = posY;

		mCurrentFrame = 0;
		mFrameNr = frameNr;

		// frame size
		if (mIsHorizontal) {
			// frameNr must be non-zero, or this division throws ArithmeticException.
			mSpriteWidth = mBitmapSprite.getWidth() / frameNr;
			mSpriteHeight = mBitmapSprite.getHeight();
		} else {
			mSpriteWidth = mBitmapSprite.getWidth();
			mSpriteHeight = mBitmapSprite.getHeight() / frameNr;
		}

		mScaledSpriteWidth = (int) (mSpriteWidth * scaleRatio);
		mScaledSpriteHeight = (int) (mSpriteHeight * scaleRatio);

		mSourceRect = new Rect(0, 0, mSpriteWidth, mSpriteHeight);

		// fps must be non-zero. For example, 12 fps gives 83 ms; above 1000 fps the period becomes
		// 0.
		mFramePeriod = 1000 / fps;
		mFrameTicker = 0l;

		mScale = scaleRatio;

		mIsPlayOnce = isPlayOnce;
		mIsPlay = isPlay;
	}

	public int getUnScaledWidth() {
		return mSpriteWidth;
	}

	public int getUnScaledHeight() {
		return mSpriteHeight;
	}

	public int getWidth() {
		return mScaledSpriteWidth;
	}

	public int getHeight() {
		return mScaledSpriteHeight;
	}

	public void setPosition(int posX, int posY) {
		mPosX = posX;
		mPosY = posY;
	}

	public void reset() {
		mCurrentFrame = 0;
	}
	
	public boolean isEndOfFrame()
	{
		// True while on the last frame index, mFrameNr - 1.
		return mCurrentFrame >= mFrameNr - 1;
	}

	public void play() {
		mIsPlay = true;
	}

	public void pause() {
		mIsPlay = false;
	}

	/**
	 * Update method for the sprite. It is told how much time has passed since
	 * the last update. It calculates itself if the object needs to change which
	 * frame.
	 */
	public boolean draw(Canvas canvas, long gameTime, Paint filterPaint) {

		boolean isEndOfFrame = false;

		// Time builds up on every call; a call that advances starts the count again with its own
		// gameTime. With an 83 ms period and 30 ms per call, the frame changes every 3rd call.
		if (mFrameTicker > mFramePeriod) {
			mFrameTicker = gameTime;

			if (mIsPlay) {
				if (mIsRewindMode) {
					// Rewind mode
					if (mIsForward) {
						// Forward
						if (++mCurrentFrame >= mFrameNr) {
							isEndOfFrame = true;
							// Ping-pong order is 0,1,2,2,1,0,0,1, so each end frame shows for two
							// periods. The guard keeps frame 0 when there is a single frame.
							if (mCurrentFrame - 1 > 0) {
								mCurrentFrame--;
							}
							mIsForward = false;
						}
					} else {
						// Rewind
						if (--mCurrentFrame < 0) {
							isEndOfFrame = true;
							if (mCurrentFrame + 1 < mFrameNr) {
								mCurrentFrame++;
							}
							mIsForward = true;
						}
					}
				} else {
					if (mIsForward) {
						if (++mCurrentFrame >= mFrameNr) {
							isEndOfFrame = true;
							// The sprite keeps playing on the last frame, so isEndOfFrame is
							// reported again every period after the end.
							if (mIsPlayOnce) {
								mCurrentFrame = mFrameNr - 1;
							} else {
								mCurrentFrame = 0;
							}
						}
					} else {
						if (--mCurrentFrame < 0) {
							isEndOfFrame = true;
							if (mIsPlayOnce) {
								mCurrentFrame = 0;
							} else {
								mCurrentFrame = mFrameNr - 1;
							}
						}
					}
				}
			}
		} else {
			mFrameTicker += gameTime;
		}

		// where to draw the sprite
		mDestRect.left = (int) (mPosX - mScaledSpriteWidth / 2.0f);
		mDestRect.right = mDestRect.left + mScaledSpriteWidth;
		mDestRect.top = (int) (mPosY - mScaledSpriteHeight / 2.0f);
		mDestRect.bottom = mDestRect.top + mScaledSpriteHeight;

		if (mIsHorizontal) {
			mSourceRect.left = mCurrentFrame * mSpriteWidth;
			mSourceRect.right = mSourceRect.left + mSpriteWidth;
		} else {
			mSourceRect.top = mCurrentFrame * mSpriteHeight;
			mSourceRect.bottom = mSourceRect.top + mSpriteHeight;
		}

		if (!mIsMirror) {
			// draw the sprite to the Canvas
			canvas.drawBitmap(mBitmapSprite, mSourceRect, mDestRect, filterPaint);
		} else {
			// On the mirrored sheet, frame i ends i frame widths in from the right edge.
			if (mIsHorizontal && mBitmapSpriteHFlip != null) {
				mSourceRect.left = mBitmapSpriteHFlip.getWidth() - (mCurrentFrame + 1) * mSpriteWidth;
				mSourceRect.right = mSourceRect.left + mSpriteWidth;
			}
			// Falls back to the unflipped sheet when no mirrored bitmap was generated.
			canvas.drawBitmap(mBitmapSpriteHFlip == null ? mBitmapSprite : mBitmapSpriteHFlip, mSourceRect, mDestRect, filterPaint);
		}

		return isEndOfFrame;
	}
}
