/*
 * Simulates rain with drops held in parallel lists indexed by drop: rainXs and rainYs give the
 * position, crds is a sway phase advanced by x_mv each frame, and lftrght is the sway amplitude.
 * initrain fills the lists, moverain steps and draws every drop, and setRainLevel or
 * updateScreenSize clear and refill them. rainmax must match the list sizes whenever moverain
 * runs.
 */
package com.evlatro.livewallpaper.ocean;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import java.util.ArrayList;
import java.util.Random;

public class RainAnimation
{

	int rainmax=35;
	public float sinkspeed=5;// speed of rain
	int rainmaxsize=25;// maximum drop length
	int rainminsize=1;	
	int rainingzone=1;// 1: full width, 2: left half, 3: centre half, 4: right half
	public int ScreenWidth=0;
	public int ScreenHeight=0;
	int mCount=0;
	Random rand = new Random(); 
	ArrayList<Float> x_mv = new ArrayList<Float>();
	ArrayList<Float> crds = new ArrayList<Float>();
	ArrayList<Float> lftrght = new ArrayList<Float>();
	ArrayList<Float> rainXs = new ArrayList<Float>();
	ArrayList<Float> rainYs = new ArrayList<Float>();
	Paint circlePaint;
	
	public RainAnimation(int screenWidth, int screenHeight, int noOfRainElement)
	{
		ScreenWidth = screenWidth;
		ScreenHeight = screenHeight;
		rainmax = noOfRainElement;
		initrain();
		circlePaint = new Paint();
		circlePaint.setAntiAlias(true);
		circlePaint.setColor(Color.WHITE);
		circlePaint.setStyle(Paint.Style.FILL);
		circlePaint.setAlpha(178);
	}

	/**
	 * Sets the stroke alpha from 0 (transparent) to 255 (opaque); it starts at 178.
	 */
	public void updateAlpha(int value)
	{
		circlePaint.setAlpha(value);
	}

	/**
	 * Returns a whole number from 0 to range minus one, dropping the fraction of range; nextInt
	 * throws when the truncated range is below 1, such as on a screen no wider than a drop.
	 */
	private Float randommaker(float range)
	{
		return (float)rand.nextInt((int)range);
	}

	private void initrain()
	{
        for (int i = 0; i < rainmax; i++)
        {
            x_mv.add(0.0f);
            crds.add(0.0f);
            lftrght.add(0.0f);
            rainXs.add(0.0f);
            rainYs.add(0.0f);

            // Sway amplitude runs from 0.0 to 1.4 pixels in steps of 0.1.
            lftrght.set(i, (float)rand.nextInt(15) / 10);
            // Sway phase step, 0.003 to 0.103 rad, as for snow.
            x_mv.set(i, (rand.nextFloat() + .03f) / 10f);
            // Placement uses the unscaled drop length, while moverain uses the scaled one.
            int rainSize = rainmaxsize;
            if (rainingzone == 1)
            {
                rainXs.set(i, randommaker(ScreenWidth - rainSize));
            }
            else if (rainingzone == 2)
            {
                rainXs.set(i, randommaker(ScreenWidth / 2 - rainSize));

            }
            else if (rainingzone == 3)
            {
                rainXs.set(i, randommaker(ScreenWidth / 2 - rainSize) + ScreenWidth / 4);
            }
            else if (rainingzone == 4)
            {
                rainXs.set(i, randommaker(ScreenWidth / 2 - rainSize) + ScreenWidth / 2);

            }
            // Start heights leave room for two drop lengths above the bottom.
            rainYs.set(i, randommaker(ScreenHeight - (rainSize * 2)));
        }

	}

	public void updateScreenSize(int screenWidth, int screenHeight)
	{
		ScreenWidth = screenWidth;
		ScreenHeight = screenHeight;
        setRainLevel(rainmax);
	}

	public void moverain(Canvas canvas, float scale, float offsetX, float offsetY)
    {
		// Each frame a drop falls sinkspeed times its length over five; with scale 1 and sinkspeed
		// 5, that is 25 pixels.
		int rainSize = (int)(rainmaxsize * scale);
        for (int i = 0; i < rainmax; i++)
        {
            crds.set(i, crds.get(i) + x_mv.get(i));
            rainYs.set(i, rainYs.get(i) + sinkspeed * rainSize / 5);
            rainXs.set(i, (float)(rainXs.get(i) + lftrght.get(i) * Math.sin(crds.get(i))));

            // A drop that reaches two lengths above the bottom, or sways past the right edge less
            // three times its amplitude, respawns at the top at a new random x.
            if (rainYs.get(i) >= ScreenHeight - (rainSize * 2)
                    || (rainXs.get(i) > ScreenWidth - (lftrght.get(i) * 3)))
            {
                if (rainingzone == 1)
                {
                    rainXs.set(i, randommaker(ScreenWidth - rainSize));
                }
                else if (rainingzone == 2)
                {
                    rainXs.set(i, randommaker(ScreenWidth / 2 - rainSize));
                }
                else if (rainingzone == 3)
                {
                    rainXs.set(i, randommaker(ScreenWidth / 2 - rainSize) + ScreenWidth / 4);
                }
                else if (rainingzone == 4)
                {
                    rainXs.set(i, randommaker(ScreenWidth / 2 - rainSize) + ScreenWidth / 2);
                }
                rainYs.set(i, 0.0f);
            }
            // Drawn as a vertical stroke of the scaled length, shifted by the offsets.
            canvas.drawLine(rainXs.get(i) + offsetX, rainYs.get(i) + offsetY, rainXs.get(i) + offsetX, rainYs.get(i) + offsetY + rainSize, circlePaint);
        }
	}
	
	public void setRainLevel(int noOfRainElement)
	{
		rainmax = noOfRainElement;
		// The lists are cleared first because initrain appends to them.
		x_mv.clear();
		crds.clear();
		lftrght.clear();
		rainXs.clear();
		rainYs.clear();

		initrain();
	}
}
