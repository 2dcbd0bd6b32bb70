/*
 * Holds the wallpaper options as public mutable fields with default values.
 */
package com.evlatro.livewallpaper.ocean;

public class WallpaperSettings {
	/**
	 * There are no accessors or validation, so any holder of an instance can overwrite these
	 * fields directly. The initializers here are the only defaults the class supplies.
	 */
	public boolean EnableSailboat = true;
	public boolean EnableFish1 = true;
	public boolean EnableFish2 = true;
	public boolean EnableFish3 = false;
	public boolean EnableBird = false;
	public boolean EnableMoon = false;
	public boolean EnableWaterFilterImage = true;
	public boolean EnableCloud = true;
	public boolean EnableCoral = true;
	public int DayStartTime = 6;
	public int DayEndTime = 17;
	public boolean IsNight = false;
	public int BackgroundIndex = 1;
	public int ShipType = 0;
	public boolean EnableShipMovement = false;
	public boolean EnableInteractive = true;
	public int SkyIndex = 1;
	public int DayStatus = 1;
	public int CloudSpeed = 1;
	public float BlueBirdSpeed = 0.5f;
	public int RainLevel = 3;
	public boolean EnableRain = false;
	public String Name = "";	
	public boolean EnableDebugMsg = false;
}
