/*
 * Plain holder that groups an AnimatedSprite with a Path, its PathMeasure, a speed and a walk
 * distance.
 */
package com.evlatro.livewallpaper.ocean;

import android.graphics.Path;
import android.graphics.PathMeasure;

public class AnimatedObjectInfo
{
	public float 		WalkDistance;
	public Path 		Path 			= null;
	public PathMeasure 	PathMeasure 	= null;
	public float 		Speed;
	public AnimatedSprite		Object;		
}
