/*
 * Keeps one shared instance, created when the class loads and returned by GetInstance. Its public
 * fields hold the decoded bitmaps, sprites, fish controllers and bird list, so callers read and
 * replace them in one place. Each BitmapInfo pairs a bitmap with an image id and a scale ratio,
 * starting at null, -1 and 1.0 until something fills them.
 */
package com.evlatro.livewallpaper.ocean;

import android.graphics.Bitmap;

import java.util.ArrayList;

public class BitmapPool
{
	////////////////////////////////////
	// member variables
	
	private static BitmapPool mInstance = new BitmapPool();
	
	// scaling ratio of background image
	public float Ratio = 1.0f;
	
	public boolean IsPortraitBackgroundImage = true;
	public int CurrentBackgroundImageIndex = -1;
	public Bitmap BackgroundImage = null;
	
	public boolean IsPortraitSkyImage = true;
	public int CurrentSkyImageIndex = -1;
	public boolean CurrentIsNight = false;
	public Bitmap SkyImage = null;
	public BitmapInfo CloudImage = new BitmapInfo(); 
	public BitmapInfo WaveImage = new BitmapInfo();
	public AnimatedSprite Wave = null;
	public BitmapInfo CoralImage = new BitmapInfo();
		
	public BitmapInfo WaterFilterImage = new BitmapInfo();
	
	public BitmapInfo Fish1Image = new BitmapInfo();
	public BitmapInfo Fish2Image = new BitmapInfo();
	public BitmapInfo Fish3Image = new BitmapInfo();
	
	public FishsController FishsController1 = null;
	public FishsController FishsController2 = null;
	public FishsController FishsController3 = null;
	
	public BitmapInfo BlueBirdImage = new BitmapInfo();	
	public ArrayList<AnimatedObjectInfo> BlueBirds = null;
	
	public BitmapInfo Moon = new BitmapInfo();
		
	public BitmapInfo Sailboat = new BitmapInfo();
	
	public String ErrMsg = "";
	
	////////////////////////////////////
	// inner objects
	
	public class BitmapInfo
	{
		/**
		 * BitmapInfo is a non-static inner class, so each one belongs to a BitmapPool, and outside
		 * this class it is created with pool.new BitmapInfo().
		 */
		public Bitmap Bitmap = null;
		public int ImageId = -1;
		public float Ratio = 1.0f;
	}
	
	////////////////////////////////////
	// methods
	
	protected BitmapPool()
	{
		
		
	}
	
	// get singleton
	public static BitmapPool GetInstance()
	{
		// The instance is built eagerly in the static field, so there is no lazy creation step
		// here.
		return mInstance;
	}
}
