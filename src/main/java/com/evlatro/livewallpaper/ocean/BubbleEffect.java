/*
 * Draws a fixed set of filled circles that appear at random points inside a rectangle, grow, and
 * then respawn elsewhere. SetRegionPosition centres the rectangle on a point. run grows every
 * bubble's scale by elapsed time and draws it, and a bubble past its limit is re-rolled instead of
 * drawn that call. A new region reaches a bubble only when it respawns, but a new maximum size
 * applies at once.
 */
package com.evlatro.livewallpaper.ocean;

import android.graphics.Canvas;
import android.graphics.Paint;

import java.util.ArrayList;
import java.util.Random;

public class BubbleEffect
{
	////////////////////////////////////
	// member variables	
	
	protected float mX = -100, mY = -100;
	protected float mWidth, mHeight;
	protected float mMaxBubbleSize;
	protected int mNoOfBubbles;
	protected Paint mBubblePaint;
	
	protected ArrayList<BubbleInfo> BubbleInfos = new ArrayList<BubbleInfo>();
	
	private Random rand = new Random();
		
	private class BubbleInfo
	{
		public float X, Y;
		public float ScaleNorm;
		public float MaxScaleNorm;
	}
	
	////////////////////////////////////
	// methods
	
	public BubbleEffect(float width, float height, float maxBubbleSize, int noOfBubbles, int bubbleColor, int bubbleAlpha)
	{
		mWidth = width;
		mHeight = height;
		mMaxBubbleSize = maxBubbleSize;
		mNoOfBubbles = noOfBubbles;
						
		mBubblePaint = new Paint();
        mBubblePaint.setColor(bubbleColor);
        mBubblePaint.setStyle(Paint.Style.FILL);		
        mBubblePaint.setAlpha(bubbleAlpha);        
        
        for (int a = 0; a < noOfBubbles; a++)
        {
        	BubbleInfos.add(generateBubble(new BubbleInfo()));
        }
	}
	
	public void release()
	{
		BubbleInfos.clear();
		BubbleInfos = null;
	}
	
	public void updateInfo(float width, float height, float maxBubbleSize)
	{
		mWidth = width;
		mHeight = height;
		mMaxBubbleSize = maxBubbleSize;
	}
	
	public void reset()
	{
		for (BubbleInfo bubbleInfo : BubbleInfos)
		{
			// Pushing ScaleNorm above its limit makes every bubble respawn on the next run call
			// and pick up the current region.
			bubbleInfo.ScaleNorm = bubbleInfo.MaxScaleNorm + 100;
		}
	}
	
	public void SetRegionPosition(float x, float y)
	{
		// Stores the top-left corner: with width 200, height 200 and the point (300, 400), the
		// region spans x 200 to 400 and y 300 to 500.
		mX = x - mWidth / 2;
		mY = y - mHeight / 2;		
	}
	
	protected BubbleInfo generateBubble(BubbleInfo bubbleInfo)
	{		
		// Width and height must be at least 1 because nextInt needs a positive bound. Before
		// SetRegionPosition is called the origin is (-100, -100).
		bubbleInfo.X = (int) (rand.nextInt((int)mWidth) + mX);
		bubbleInfo.Y = (int) (rand.nextInt((int)mHeight) + mY);
		bubbleInfo.ScaleNorm = 0;
		// The limit is 0.5, 0.7, 0.9, 1.1 or 1.3, so at 1 unit per second a bubble lives 0.5 to
		// 1.3 s.
		bubbleInfo.MaxScaleNorm = 0.5f + rand.nextInt(5) / 5f;		
		
		return bubbleInfo;
	}
	
	public void run(Canvas canvas, float dt)
	{	
		// grows by 1 per second
		float delta = dt / 1000f;
		
		for (BubbleInfo bubbleInfo : BubbleInfos)
		{
			bubbleInfo.ScaleNorm += delta;
						
			if (bubbleInfo.ScaleNorm > bubbleInfo.MaxScaleNorm)
			{			
				generateBubble(bubbleInfo);
			}
			else
			{
				canvas.drawCircle(bubbleInfo.X, bubbleInfo.Y, mMaxBubbleSize * bubbleInfo.ScaleNorm, mBubblePaint);	
			}			
		}
	}
}
