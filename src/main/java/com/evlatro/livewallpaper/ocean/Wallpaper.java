/*
 * Runs an animated ocean live wallpaper whose engine redraws the scene about every 33 ms on a
 * Handler loop while it is visible. Settings come from a named SharedPreferences file into a
 * WallpaperSettings object, and each preference change re-reads them and reloads the affected
 * images. Images are decoded from resources, scaled by a ratio derived from the display size, and
 * kept in the BitmapPool singleton, together with the wave sprite and fish controllers built from
 * them. Each frame checks whether the scene's orientation still matches the loaded background and
 * reloads the images when it does not. Touch-down positions are passed to the scene.
 */
package com.evlatro.livewallpaper.ocean;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Handler;
import android.os.SystemClock;
import android.service.wallpaper.WallpaperService;
import android.util.Log;
import android.view.Display;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.WindowManager;

import java.util.Random;

public class Wallpaper extends WallpaperService {  
 
	/**
	 * The file name is used for registering, reading and unregistering, so every call reaches the
	 * same preferences instance and the same listener list.
	 */
	public static final String SHARED_PREFS_NAME = "com.evlatro.livewallpaper.ocean";
	
	
	@Override
	public void onCreate() {
		super.onCreate(); 
	}

	@Override
	public void onDestroy() {
		super.onDestroy();	
	}  
     
	
	@Override
	public Engine onCreateEngine() {  
		// Each call builds a new engine with its own handler, settings and scene, while all
		// engines share the BitmapPool singleton.
		return new WallpaperEngine();
	}
	
	/**
	 * Gives getDisplaySize the window manager from this service's context.
	 */
	public WindowManager getWindowManager()
	{
		return (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
	}
	
	/**
	 * Owns the frame loop, turns preferences into settings, and loads the pool's bitmaps in the
	 * order the scaling needs.
	 */
	class WallpaperEngine extends Engine implements SharedPreferences.OnSharedPreferenceChangeListener {   
		
		/**
		 * The no-argument Handler binds to the looper of the thread that constructs the engine, so
		 * every frame and reschedule runs on that thread.
		 */
		private final Handler handler;
		private Random rand = new Random();
		
		/**
		 * Posted once per frame; draw() reposts it, so the loop continues only while frames keep
		 * being scheduled.
		 */
		private final Runnable drawRunner = new Runnable() {
			@Override
			public void run() {
				try
				{
					// Any exception from a frame is discarded here so it does not propagate out of
					// the handler; a frame that threw before posting the next one posts it here.
					draw();
				}catch(Exception ex)
				{
					// Removing first leaves at most one pending frame, even if a post was already
					// queued.
					handler.removeCallbacks(drawRunner);
					if (visible)
						handler.postDelayed(drawRunner, 33);
				}
			}
		}; 
		
		
		/**
		 * Created in the constructor only after updateSettings, because Scene receives the
		 * filled-in settings object.
		 */
		private Scene scene = null;
		
		private WallpaperSettings mWallpaperSettings = new WallpaperSettings();  
		
		/**
		 * Whether the scene is currently visible to the user.
		 */
		private boolean visible;
		  
		public WallpaperEngine() {
			
			handler = new Handler();  
			visible = true; 
			
			// Settings must be loaded before Scene is built and before any image is chosen, since
			// IsNight and the enable flags pick resources.
			SharedPreferences prefs = Wallpaper.this.getSharedPreferences(
					SHARED_PREFS_NAME, MODE_PRIVATE);
			prefs.registerOnSharedPreferenceChangeListener(this);     
			updateSettings(prefs);
			// Without this, onTouchEvent would receive no events.
			this.setTouchEventsEnabled(true);//enable touch    
			
			scene = new Scene(mWallpaperSettings,this); 
				 
			// With DayStatus 0 the night flag follows the scene's own day test;
			// loadBackgroundBitmap overrides it only for 1, 2 and 3.
			if (mWallpaperSettings.DayStatus == 0)
			{
				mWallpaperSettings.IsNight = (scene.IsDay()) ? false:true;
			} 
			// run engine
			setup();      
			
			// Starts the frame loop; later frames are posted by draw() itself.
			handler.post(drawRunner);
		}

		private void draw() {
		    //calc orientation
			BitmapPool instance = BitmapPool.GetInstance();
			// The portrait flag describes the loaded background; when the scene's
			// height-versus-width relation disagrees, the background is reloaded first because
			// loadBitmap reads the new Ratio and orientation.
			if (instance.IsPortraitBackgroundImage != scene.mScreenHeight>scene.mScreenWidth)
			{
				this.loadBackgroundBitmap();
				this.loadBitmap(BitmapPool.GetInstance());
			}
			
			//draw scene
			SurfaceHolder holder = getSurfaceHolder();
			Canvas canvas = null;
			// Taken before locking the canvas, so the next delay accounts for locking, drawing and
			// posting.
			long preTime = SystemClock.uptimeMillis();
			try {  
				// lockCanvas returns null when no surface is ready; the frame is then skipped, but
				// the loop still reschedules below.
				canvas = holder.lockCanvas();
				if(canvas != null && scene!=null)
					scene.draw(canvas); 
			} catch(Exception ex)
			{    
				// Keeps the error text in the pool as well as in the log.
				instance.ErrMsg =  ex.getMessage() + " " + ex.getStackTrace().toString();
				Log.e("@@@",ex.getMessage() + " " + ex.getStackTrace().toString());
			}
			finally {   
				// Only a canvas that was actually locked may be unlocked and posted.
				if(canvas != null)
					holder.unlockCanvasAndPost(canvas);
			}
			
			//force 30 fps
			handler.removeCallbacks(drawRunner);    
			if (visible) {   
				// A frame that took 20 ms waits 13 ms; one that took 40 ms gives -7, clamped to 0,
				// so the next frame is posted at once.
				long d = 33 - Math.abs(SystemClock.uptimeMillis() - preTime);
				if (d < 0)
					d = 0;
				handler.postDelayed(drawRunner, d);
			} 
		}

		
	    /**
	     * Every value has a default, so missing keys still give a complete settings object.
	     * CloudSpeedLevel is stored as a string; a non-numeric value throws NumberFormatException
	     * here. EnableDebugMsg is set only when Name equals "tester", and this method never clears
	     * it.
	     */
	    protected void updateSettings(SharedPreferences prefs) 
		{
	    	//load settings
			mWallpaperSettings.EnableCloud = prefs.getBoolean("EnableCloud",true);//enable cloud natural
			mWallpaperSettings.EnableSailboat = prefs.getBoolean("EnableSailboat", true);//enable sailboat
			mWallpaperSettings.EnableFish1 = prefs.getBoolean("EnableFish1", true);
			mWallpaperSettings.EnableFish2 = prefs.getBoolean("EnableFish2", true);
			mWallpaperSettings.EnableCoral = prefs.getBoolean("EnableCoral", true);
			mWallpaperSettings.Name = prefs.getString("Name", ""); 
			mWallpaperSettings.EnableShipMovement = prefs.getBoolean("EnableShipMovement", false);
			if (mWallpaperSettings.Name.equals("tester"))
			{
				mWallpaperSettings.EnableDebugMsg = true;
			}
			mWallpaperSettings.CloudSpeed = Integer.parseInt(prefs.getString("CloudSpeedLevel", "1"));
			mWallpaperSettings.EnableWaterFilterImage = prefs.getBoolean("EnableWaterFilter", true);
		} 
	    
	    
		
		@Override
		public void onCreate(SurfaceHolder surfaceHolder) {
			super.onCreate(surfaceHolder);
		}
		
		/**
		 * Unregisters with the same file name used at registration and drops any pending frame so
		 * the handler stops calling draw().
		 */
		@Override
		public void onDestroy() {  
			Wallpaper.this.getSharedPreferences(SHARED_PREFS_NAME, MODE_PRIVATE)
					.unregisterOnSharedPreferenceChangeListener(this);
			handler.removeCallbacks(drawRunner);
		}  
		 
		
		/**
		 * Clearing visible as well as the callbacks stops a frame already running from posting
		 * another.
		 */
		@Override
		public void onSurfaceDestroyed(SurfaceHolder holder) { 
			super.onSurfaceDestroyed(holder);
			this.visible = false;
			handler.removeCallbacks(drawRunner); 
		}
		
		/**
		 * A visible post can add a second pending frame, but the first draw() to run removes the
		 * others before scheduling, so the loop stays single.
		 */
		@Override
		public void onVisibilityChanged(boolean visible) {
			this.visible = visible;
			if (visible)
				handler.post(drawRunner);
			else
				handler.removeCallbacks(drawRunner);
		}

		/**
		 * Each surface change re-reads settings and reloads the background and other images at the
		 * new display size before the scene gets the new dimensions.
		 */
		@Override
		public void onSurfaceChanged(SurfaceHolder holder, int format, int width,
				int height) {
			super.onSurfaceChanged(holder, format, width, height);
			
			SharedPreferences prefs = Wallpaper.this.getSharedPreferences(
					SHARED_PREFS_NAME, MODE_PRIVATE);
			prefs.registerOnSharedPreferenceChangeListener(this);
			updateSettings(prefs); 
			
			{
				this.loadBackgroundBitmap();
				// setup() runs loadBackgroundBitmap again; that call finds nothing changed and
				// returns without decoding.
				this.setup();
			}
			
			scene.updateSize(width, height);  
		}    
		
		/**
		 * Only down events reach the scene; up events are matched and ignored.
		 */
		@Override
		public void onTouchEvent(MotionEvent event) {
			super.onTouchEvent(event);
			int maskedAction = event.getActionMasked();
			switch (maskedAction) {
			case MotionEvent.ACTION_DOWN:   
			case MotionEvent.ACTION_POINTER_DOWN:  
				// getX() and getY() read pointer index 0, so a second finger's down event passes
				// the first finger's position.
				scene.handleTouch(event.getX(),event.getY());
				break; 
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_POINTER_UP:
				break;
			}
		}

		// trap the InterruptedException and retry until the thread has been joined
		private void joinThread(Thread thread) {
			boolean retry = true;
			while (retry) {
				try {
					thread.join();
					retry = false;
				} catch (InterruptedException e) {
					 
				}
			}
		}
		
		
		/**
		 * The background must be loaded before the other images because it sets Ratio and
		 * IsPortraitBackgroundImage, which loadBitmap uses for scaling and resource choice.
		 */
		private void setup() {
			
			
			this.loadBackgroundBitmap();
			this.loadBitmap(BitmapPool.GetInstance()); 
			
		}
		
		/**
		 * createScaledBitmap may return the same instance when the size does not change, so the
		 * original is recycled only when a new bitmap was made; callers must not use orgBitmap
		 * afterwards.
		 */
		private Bitmap scaleBitmap(Bitmap orgBitmap, int width, int height)
		{
			Bitmap bmp = Bitmap.createScaledBitmap(orgBitmap, width, height, true);
			if (bmp != orgBitmap)
				orgBitmap.recycle();
			return bmp;
		}
		
		/**
		 * Picks the landscape or portrait background and sky, reloads either only when
		 * orientation, index or night flag changed, and sets the shared Ratio that every other
		 * image is scaled by.
		 */
		public void loadBackgroundBitmap()
		{
			Point size = getDisplaySize();
			
			// Cases 1 and 2 force day and 3 forces night; any other value leaves IsNight as the
			// constructor or earlier code set it.
			switch (mWallpaperSettings.DayStatus)
			{
				case 1:
					mWallpaperSettings.IsNight = false;
					break;
				case 2:
					mWallpaperSettings.IsNight = false;
					break;
				case 3: 
					mWallpaperSettings.IsNight = true;
					break; 
			} 
			
			//resize background bitmap
			Resources resources = Wallpaper.this.getResources(); 
			Bitmap originalBackgroundBitmap = null;
			
			BitmapPool instance = BitmapPool.GetInstance(); 
			boolean isBackgroundUpdated = false , isSkyUpdated = false;
			int currentWidth = size.x , currentHeight = size.y;
			Bitmap tmpBitmap;
			// The old bitmaps are kept aside and recycled only after their replacements are stored
			// in the pool.
			Bitmap oldBackgroundBitmap = instance.BackgroundImage;
			Bitmap oldSkyBitmap = instance.SkyImage;
			// Only a width strictly greater than the height counts as landscape; a square display
			// takes the portrait branch.
			if (size.x>size.y)//landscape
			{
				if (instance.IsPortraitBackgroundImage || //background is portrait currently
						oldBackgroundBitmap == null || //or background is not set currently								
						instance.CurrentBackgroundImageIndex != mWallpaperSettings.BackgroundIndex || //or background differs from setting
						instance.CurrentIsNight != mWallpaperSettings.IsNight)
				{
					isBackgroundUpdated = true;
					instance.IsPortraitBackgroundImage = false;
					
					int resourceId = 0;
					
					if (mWallpaperSettings != null)
					{
						switch(mWallpaperSettings.BackgroundIndex)
						{
						default://under the sea
							resourceId = (mWallpaperSettings.IsNight) ? R.drawable.bg_day_l:R.drawable.bg_day_l;
							break;
						}
						originalBackgroundBitmap = BitmapFactory.decodeResource(resources, resourceId);
						instance.CurrentBackgroundImageIndex = mWallpaperSettings.BackgroundIndex;
					}
					else
						originalBackgroundBitmap = BitmapFactory.decodeResource(resources, R.drawable.bg_day_l);
					
				   
					// 2400x1080: Ratio starts at 1080/1080 = 1.0; 1080*1.0+10 = 1090 < 2400, so
					// Ratio becomes 2400/1920 = 1.25 and a 1920x1080 image scales to 2400x1350.
					instance.Ratio = (float)currentHeight / 1080;	
					if (1080*instance.Ratio +10 < currentWidth)
					{
						instance.Ratio = (float)currentWidth / 1920;	
					}
					instance.BackgroundImage = this.scaleBitmap(originalBackgroundBitmap,(int)(originalBackgroundBitmap.getWidth()*instance.Ratio), (int)(originalBackgroundBitmap.getHeight()*instance.Ratio));
				}
								
				//load sky picture
				if(	
					instance.IsPortraitSkyImage ||
					oldSkyBitmap == null ||
					instance.CurrentSkyImageIndex != mWallpaperSettings.SkyIndex || 
					instance.CurrentIsNight != mWallpaperSettings.IsNight )
				{
					// CurrentIsNight is written only in the sky block, after the background test
					// has read it, so both tests compare against the previous night flag.
					isSkyUpdated = true;
					instance.IsPortraitSkyImage = false;
					instance.CurrentIsNight = mWallpaperSettings.IsNight;	
					
					if (mWallpaperSettings.IsNight)
					{
						
						if (mWallpaperSettings != null)
						{
							tmpBitmap = BitmapFactory.decodeResource(
							Wallpaper.this.getResources(),
							R.drawable.sky_day_l); 
							instance.CurrentSkyImageIndex =  mWallpaperSettings.SkyIndex;
						} 
						else 
						{  
							tmpBitmap = BitmapFactory.decodeResource(
							Wallpaper.this.getResources(),
							R.drawable.sky_day_l); 
						}
					}	
					else 
					{  
						if (mWallpaperSettings != null)
						{
							tmpBitmap = BitmapFactory.decodeResource(
							Wallpaper.this.getResources(),
							R.drawable.sky_day_l); 
							instance.CurrentSkyImageIndex =  mWallpaperSettings.SkyIndex;
						} 
						else 
						{  
							tmpBitmap = BitmapFactory.decodeResource(
							Wallpaper.this.getResources(),
							R.drawable.sky_day_l); 
						}
						
								
					}
					// Scales by the current Ratio, which is left over from the last background
					// load when only the sky needed reloading.
					instance.SkyImage = 
							scaleBitmap(tmpBitmap,(int)(tmpBitmap.getWidth()*instance.Ratio), (int)(tmpBitmap.getHeight()*instance.Ratio));
					
				} 
			}
			else//portrait
			{
				// Same tests as the landscape branch with the orientation flag inverted.
				if (!instance.IsPortraitBackgroundImage || //background is landscape currently
						oldBackgroundBitmap == null || //or background is not set currently								
						instance.CurrentBackgroundImageIndex != mWallpaperSettings.BackgroundIndex || //or background differs from setting
						instance.CurrentIsNight != mWallpaperSettings.IsNight)
				{
					instance.IsPortraitBackgroundImage = true;
					isBackgroundUpdated = true;
					
					int resourceId = 0;
					
					if (mWallpaperSettings != null)
					{
						switch(mWallpaperSettings.BackgroundIndex)
						{
						default://under the sea
							resourceId = (mWallpaperSettings.IsNight) ? R.drawable.bg_day_p:R.drawable.bg_day_p;
							break;
						}
						originalBackgroundBitmap = BitmapFactory.decodeResource(resources, resourceId);
						instance.CurrentBackgroundImageIndex = mWallpaperSettings.BackgroundIndex;
					}
					else
						originalBackgroundBitmap = BitmapFactory.decodeResource(resources, R.drawable.bg_day_p);
					
					   
					// 1080x2400: Ratio = 1.0; 1920*1.0+10 = 1930 < 2400, so Ratio becomes
					// 2400/1920 = 1.25. 1440x2560: Ratio = 1.333; 2560+10 is not below 2560, so it
					// stays.
					instance.Ratio = (float)currentWidth / 1080;
					if ((1920*instance.Ratio + 10 )< currentHeight)
					{
						instance.Ratio = (float)currentHeight / 1920;					
					}	
					instance.BackgroundImage = this.scaleBitmap(originalBackgroundBitmap,(int)(originalBackgroundBitmap.getWidth()*instance.Ratio), (int)(originalBackgroundBitmap.getHeight()*instance.Ratio));
				} 
								
				//load sky picture
				if(	
					!instance.IsPortraitSkyImage ||
					oldSkyBitmap == null ||
					instance.CurrentSkyImageIndex != mWallpaperSettings.SkyIndex || 
					instance.CurrentIsNight != mWallpaperSettings.IsNight )
				{
					isSkyUpdated = true;
					instance.IsPortraitSkyImage = true;
					instance.CurrentIsNight = mWallpaperSettings.IsNight;	
					
					if (mWallpaperSettings.IsNight)
					{
						if (mWallpaperSettings != null)
						{
							tmpBitmap = BitmapFactory.decodeResource(
							Wallpaper.this.getResources(),
							R.drawable.sky_day_p); 
							instance.CurrentSkyImageIndex =  mWallpaperSettings.SkyIndex;
						} 
						else 
						{  
							tmpBitmap = BitmapFactory.decodeResource(
							Wallpaper.this.getResources(),
							R.drawable.sky_day_p); 
						}
					}	
					else 
					{  
						if (mWallpaperSettings != null)
						{
							tmpBitmap = BitmapFactory.decodeResource(
							Wallpaper.this.getResources(),
							R.drawable.sky_day_p); 
							instance.CurrentSkyImageIndex =  mWallpaperSettings.SkyIndex;
						} 
						else 
						{  
							tmpBitmap = BitmapFactory.decodeResource(
							Wallpaper.this.getResources(),
							R.drawable.sky_day_p); 
						}
						
								
					}
					instance.SkyImage = 
							scaleBitmap(tmpBitmap,(int)(tmpBitmap.getWidth()*instance.Ratio), (int)(tmpBitmap.getHeight()*instance.Ratio));
					 
					
				} 
			}  
			
			if (isBackgroundUpdated)
			{
				// The identity check avoids recycling a bitmap that is still in use when scaling
				// returned the same instance.
				if (oldBackgroundBitmap!=null && oldBackgroundBitmap != instance.BackgroundImage)
					oldBackgroundBitmap.recycle();
			}
			if (isSkyUpdated)
			{
				if (oldSkyBitmap!=null && oldSkyBitmap != instance.SkyImage)
					oldSkyBitmap.recycle();
			}
		}  
		
		
		
		/**
		 * Mutates and returns the same BitmapInfo, which must be non-null. When loading, a cached
		 * bitmap is dropped if its image id differs or, when reloadWhenScaleNotEqual is set, if it
		 * was scaled with a different Ratio; an empty slot is then decoded and optionally scaled.
		 * For example, switching the sailboat from day to night changes the id, so the day bitmap
		 * is recycled and the night one decoded. When not loading, the bitmap is recycled and
		 * cleared.
		 */
		private BitmapPool.BitmapInfo handleLoadAndUnloadImage(boolean isLoad, BitmapPool.BitmapInfo bitmapInfo, int imageId, boolean reloadWhenScaleNotEqual, boolean isScale)
		{
			if (isLoad)//load image
			{
				if ((reloadWhenScaleNotEqual && 
					(bitmapInfo.Bitmap !=null && 
					bitmapInfo.Ratio != BitmapPool.GetInstance().Ratio ) ) || 
					(bitmapInfo.Bitmap!=null && bitmapInfo.ImageId != imageId))//need reload
				{
					bitmapInfo.Bitmap.recycle();					
					bitmapInfo.Bitmap = null;				
				}
				
				if (bitmapInfo.Bitmap == null)// not in bitmap pool
				{
					bitmapInfo.ImageId = imageId;
					Bitmap bmp = BitmapFactory.decodeResource(Wallpaper.this.getResources(),imageId); 
					if (isScale)
					{
						bitmapInfo.Bitmap = scaleBitmap(bmp,(int)(bmp.getWidth()*BitmapPool.GetInstance().Ratio), (int)(bmp.getHeight()*BitmapPool.GetInstance().Ratio));
						bitmapInfo.Ratio = BitmapPool.GetInstance().Ratio;
					}
					else
					{
						bitmapInfo.Bitmap = bmp;
						bitmapInfo.Ratio = 1f;
					} 
				}
			}
			else//unload image,recycle bitmap
			{
				if (bitmapInfo.Bitmap!=null)
				{
					bitmapInfo.Bitmap.recycle();
					bitmapInfo.Bitmap=null;
				}
			}
			return bitmapInfo;
		}
		
		/**
		 * Display.getSize is missing on older APIs, where NoSuchMethodError falls back to the
		 * separate width and height getters.
		 */
		private Point getDisplaySize()
		{
			Point size = new Point();
			Display display = getWindowManager().getDefaultDisplay(); 
	        try {  
	            display.getSize(size);  
	        } catch (java.lang.NoSuchMethodError ignore) { // Older device  
	            size.x = display.getWidth();  
	            size.y = display.getHeight();  
	        } 
	        return size;
		}
		
		
		/**
		 * Fills the pool in dependency order. The background loads first if the sky is missing.
		 * Optional images are then loaded or unloaded by their enable flags, while the wave and
		 * both fish sheets always load. A new wave sprite is built on every call, but each fish
		 * controller is built only once.
		 */
		public void loadBitmap(BitmapPool bitmapPool) { 
			
			getDisplaySize();
			
			if (bitmapPool.SkyImage==null)
				loadBackgroundBitmap();
				
			
			//load sailboat
			int shipID = (mWallpaperSettings.IsNight) ? R.drawable.sailboat_night:R.drawable.sailboat_day;
			// The ship image follows the night flag, so a day/night switch swaps it through the id
			// check.
			bitmapPool.Sailboat = handleLoadAndUnloadImage(mWallpaperSettings.EnableSailboat, bitmapPool.Sailboat, shipID,true,true);
	

			//load waterfilter
			bitmapPool.WaterFilterImage = handleLoadAndUnloadImage(mWallpaperSettings.EnableWaterFilterImage,bitmapPool.WaterFilterImage,(bitmapPool.IsPortraitBackgroundImage ? R.drawable.waterfilter_p:R.drawable.waterfilter_l),true,true);
			
			// load coral
			bitmapPool.CoralImage = handleLoadAndUnloadImage(mWallpaperSettings.EnableCoral,bitmapPool.CoralImage,R.drawable.coral1,false,true);
			
			// load cloud natural
			bitmapPool.CloudImage = handleLoadAndUnloadImage(mWallpaperSettings.EnableCloud,bitmapPool.CloudImage,(mWallpaperSettings.IsNight) ? R.drawable.cloud_day:R.drawable.cloud_day,false,true);
			
			// load wave
			bitmapPool.WaveImage = handleLoadAndUnloadImageForAnimatedSprite(true,bitmapPool.WaveImage,(mWallpaperSettings.IsNight) ? R.drawable.wave_sprite_day:R.drawable.wave_sprite_day,true,true,3,false);

			//create wave sprite
			bitmapPool.Wave = new AnimatedSprite(bitmapPool.WaveImage.Bitmap, 0, 0, 1.0f, 5, 3, false,true,false,true,false);
			 

			//load fish 1
			bitmapPool.Fish1Image = handleLoadAndUnloadImageForAnimatedSprite(true,bitmapPool.Fish1Image,(mWallpaperSettings.IsNight) ? R.drawable.fish1_day_sprite:R.drawable.fish1_day_sprite,false,true,3,true);
			 
			//load fish 2
			bitmapPool.Fish2Image = handleLoadAndUnloadImageForAnimatedSprite(true,bitmapPool.Fish2Image,(mWallpaperSettings.IsNight) ? R.drawable.fish2_day_sprite:R.drawable.fish2_day_sprite,false,true,3,true);
			 
			
			//create Fish1 Controller  
			Rect portraitRect = new Rect(0,(int)(-100*bitmapPool.Ratio),(int)(1080f*bitmapPool.Ratio),(int)(844f*bitmapPool.Ratio-100*bitmapPool.Ratio));
			// Fish areas are reference rectangles scaled by Ratio: with Ratio 1.25 the landscape
			// area is 0,0 to 2400,530, and the portrait area spans 1350 wide and runs from -125 to
			// 930.
			Rect landscapeRect = new Rect(0,0,(int)(1920f*bitmapPool.Ratio),(int)(424f*bitmapPool.Ratio));
			// Created once and kept, so later changes to Ratio or orientation do not rebuild these
			// controllers.
			if (bitmapPool.FishsController1==null)
				bitmapPool.FishsController1 = new FishsController(bitmapPool.Fish1Image, 3, 10, bitmapPool.Ratio , 5,portraitRect,landscapeRect,bitmapPool.IsPortraitBackgroundImage);
			
			//create Fish2 Controller
			if (bitmapPool.FishsController2==null)
				bitmapPool.FishsController2 = new FishsController(bitmapPool.Fish2Image, 3, 10, bitmapPool.Ratio , 5,portraitRect,landscapeRect,bitmapPool.IsPortraitBackgroundImage);
			
		}

		
		/**
		 * Same caching rules as handleLoadAndUnloadImage, but the scaled size is trimmed to a
		 * multiple of frameCount along the strip direction. With a width of 1000, Ratio 1.25 and 3
		 * frames: 1250 % 3 = 2, so the sheet becomes 1248 wide and each frame is 416.
		 */
		private BitmapPool.BitmapInfo handleLoadAndUnloadImageForAnimatedSprite(boolean isLoad, BitmapPool.BitmapInfo bitmapInfo, int imageId, boolean reloadWhenScaleNotEqual, boolean isScale, int frameCount, boolean isHorizontal)
		{
			if (isLoad)//load image
			{
				if ((reloadWhenScaleNotEqual && 
					(bitmapInfo.Bitmap !=null && 
					bitmapInfo.Ratio != BitmapPool.GetInstance().Ratio ) ) || 
					(bitmapInfo.Bitmap!=null && bitmapInfo.ImageId != imageId))//need reload
				{
					bitmapInfo.Bitmap.recycle();					
					bitmapInfo.Bitmap = null;				
				}
				
				if (bitmapInfo.Bitmap == null)// not in bitmap pool
				{
					bitmapInfo.ImageId = imageId;
					Bitmap bmp = BitmapFactory.decodeResource(Wallpaper.this.getResources(),imageId); 
					// trim the scaled size so it divides evenly into frames
					int x,y;
					// A horizontal sheet trims the width; otherwise the height is trimmed.
					if (isHorizontal)
						x = (int)(bmp.getWidth()*BitmapPool.GetInstance().Ratio)%frameCount;
					else
						x=0;
					// The remainders are computed from Ratio even when isScale is false, but they
					// are applied only when scaling.
					if (!isHorizontal)
						y= (int)(bmp.getHeight()*BitmapPool.GetInstance().Ratio)%frameCount;
					else
						y=0;
					if (isScale)
					{
						bitmapInfo.Bitmap = scaleBitmap(bmp,(int)(bmp.getWidth()*BitmapPool.GetInstance().Ratio)-x, (int)(bmp.getHeight()*BitmapPool.GetInstance().Ratio)-y);
						bitmapInfo.Ratio = BitmapPool.GetInstance().Ratio;
					}
					else
					{
						bitmapInfo.Bitmap = bmp;
						bitmapInfo.Ratio = 1f;
					} 
				}
			}
			else//unload image,recycle bitmap
			{
				if (bitmapInfo.Bitmap!=null)
				{
					bitmapInfo.Bitmap.recycle();
					bitmapInfo.Bitmap=null;
				}
			}
			return bitmapInfo;
		}
		
		/**
		 * Re-reads every setting on any change. Day status and background index reload the
		 * background before the other images; other keys reload only the other images, and
		 * loadBitmap reloads the background only when the sky is missing. Any exception, including
		 * one from a null key at equals, is caught and dropped.
		 */
		@Override
		public void onSharedPreferenceChanged(SharedPreferences sharedPreferences,
				String key) {
			try
			{
				updateSettings(sharedPreferences);
				
				if (key.equals("DayStatus"))
				{
					loadBackgroundBitmap();
					loadBitmap(BitmapPool.GetInstance());
				}
				else if (key.equals("BackgroundIndex"))
				{
					loadBackgroundBitmap();
					loadBitmap(BitmapPool.GetInstance());
				}
				else 
				{
					this.loadBitmap(BitmapPool.GetInstance());
				}
				
				// The scene is told last, after the pool already holds the updated images.
				if (scene != null) scene.onUpdatePreferences();
			}
			catch (Exception ex)
			{
				
			}
		}
	} 
}
