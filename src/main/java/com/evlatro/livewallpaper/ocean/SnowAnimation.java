/*
 * Animates falling snow as filled white circles. Each flake is one index across five parallel
 * lists: a sway phase step (x_mv), the accumulated phase (crds), a sway amplitude (lftrght), and
 * its X and Y. initsnow appends snowmax entries to every list. updateScreenSize re-randomizes
 * those entries in place, so the lists must already hold snowmax items. setSnowLevel clears the
 * lists and rebuilds them. movesnow advances and draws every flake once per call, with no time
 * step.
 */
package com.evlatro.livewallpaper.ocean;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import java.util.ArrayList;
import java.util.Random;

public class SnowAnimation
{
    int snowmax = 35;
    Paint circlePaint;
    float sinkspeed = 0.6f;
    int snowmaxsize = 40;
    int snowminsize = 1;
    /**
     * Zone 1 spawns across the full width, 2 on the left half, 3 in the middle half, and 4 on the
     * right half.
     */
    int snowingzone = 1;
    int mCount = 0;

    Random rand = new Random();

    ArrayList<Float> x_mv = new ArrayList<Float>();
    ArrayList<Float> crds = new ArrayList<Float>();
    ArrayList<Float> lftrght = new ArrayList<Float>();
    ArrayList<Float> snowXs = new ArrayList<Float>();
    ArrayList<Float> snowYs = new ArrayList<Float>();

    int ScreenWidth;
    int ScreenHeight;

    public SnowAnimation(int width, int height, int noOfSnowElement)
    {
        ScreenWidth     = width;
        ScreenHeight    = height;
        snowmax         = noOfSnowElement;

        initsnow();

        circlePaint = new Paint();
        circlePaint.setAntiAlias(true);
        circlePaint.setColor(Color.WHITE);
        circlePaint.setStyle(Paint.Style.FILL);
    }

    public void setSnowColor(int color)
    {
        circlePaint.setColor(color);
    }

    private Float randommaker(float max)
    {
        // Returns a whole number in [0, max). max must be at least 1, or Random.nextInt throws
        // IllegalArgumentException.
        return (float) rand.nextInt((int)max);
    }

    private void initsnow()
    {
        int difference = snowmaxsize-snowminsize;

        // Each flake is appended as zeros and then overwritten, so index i exists before set is
        // called.
        for(int i=0; i<snowmax; i++)
        {
            x_mv.add(0f);
            crds.add(0f);
            lftrght.add(0f);
            snowXs.add(0f);
            snowYs.add(0f);

            // Sway amplitude is one of 0, 0.1, ... 1.4 px per step. The phase step lies in [0.003,
            // 0.103) rad.
            lftrght.set(i, (rand.nextInt(15) / 10f));
            x_mv.set(i, (rand.nextFloat() + .03f)/10f);

            int snowSize = snowmaxsize;

            if(snowingzone==1)
            {
                // snowSize is the unscaled 40, so the spawn X leaves 40 px of margin on the right.
                snowXs.set(i, randommaker(ScreenWidth - snowSize));
            }
            else if(snowingzone==2)
            {
                snowXs.set(i, randommaker((ScreenWidth / 2) - snowSize));
            }
            else if(snowingzone==3)
            {
                snowXs.set(i, randommaker((ScreenWidth / 2) - snowSize) + ScreenWidth / 4);
            }
            else if(snowingzone==4)
            {
                snowXs.set(i, randommaker((ScreenWidth / 2) - snowSize) + ScreenWidth / 2);
            }

            // The starting Y is in [0, ScreenHeight-80).
            snowYs.set(i, randommaker(ScreenHeight - snowSize * 2));
        }
    }

    /**
     * Uses set rather than add, so it relies on snowmax entries already existing from initsnow.
     */
    public void updateScreenSize(int width, int height) {
        ScreenWidth = width;
        ScreenHeight = height;

        int difference = snowmaxsize-snowminsize;

        for (int i = 0; i < snowmax; i++) {
            x_mv.set(i, 0f);
            crds.set(i, 0f);
            lftrght.set(i, 0f);
            snowXs.set(i, 0f);
            snowYs.set(i, 0f);

            lftrght.set(i, (rand.nextInt(15) / 10f));
            x_mv.set(i, (rand.nextFloat() + .03f) / 10f);

            int snowSize = snowmaxsize;

            if (snowingzone == 1) {
                snowXs.set(i, randommaker(ScreenWidth - snowSize));
            } else if (snowingzone == 2) {
                snowXs.set(i, randommaker((ScreenWidth / 2) - snowSize));
            } else if (snowingzone == 3) {
                snowXs.set(i, randommaker((ScreenWidth / 2) - snowSize) + ScreenWidth / 4);
            } else if (snowingzone == 4) {
                snowXs.set(i, randommaker((ScreenWidth / 2) - snowSize) + ScreenWidth / 2);
            }

            snowYs.set(i, randommaker(ScreenHeight - snowSize * 2));
        }
    }

    public void movesnow(Canvas canvas, float ratio, float offsetX, float offsetY) {
        // Scaled flake size. For example, ratio 1.5 gives 60, so each call drops a flake 0.6*60/5
        // = 7.2 px and draws it with radius 6.
        int snowMag = (int)(snowmaxsize * ratio);

        for (int i = 0; i < snowmax; i++) {
            crds.set(i, crds.get(i) + x_mv.get(i));
            snowYs.set(i, snowYs.get(i) + sinkspeed * snowMag / 5.0f);

            // X sways sinusoidally around its drift as the phase in crds grows.
            snowXs.set(i, (float)(snowXs.get(i) + (lftrght.get(i) * Math.sin(crds.get(i)))));

            // A flake is recycled once it is 2*snowMag below the bottom or drifts near the right
            // edge. It respawns at the top, at a new X in its zone.
            if(snowYs.get(i) >= ScreenHeight + snowMag*2 ||
                    snowXs.get(i) > ScreenWidth - (lftrght.get(i) * 3))
            {
                if(snowingzone == 1)
                {
                    snowXs.set(i, randommaker(ScreenWidth - snowMag));
                }
                else if(snowingzone == 2)
                {
                    snowXs.set(i, randommaker((ScreenWidth/2) - snowMag));
                }
                else if(snowingzone == 3)
                {
                    snowXs.set(i, randommaker((ScreenWidth/2) - snowMag) + ScreenWidth/4 );
                }
                else if(snowingzone == 4)
                {
                    snowXs.set(i, randommaker((ScreenWidth/2) - snowMag) + ScreenWidth/2 );
                }

                snowYs.set(i, 0f);
            }

            // The offsets shift only the drawn position and are never stored in the flake
            // coordinates.
            canvas.drawCircle(snowXs.get(i) + offsetX, snowYs.get(i) + offsetY, snowMag / 10.0f, circlePaint);
        }
    }

    public void setSnowLevel(int noOfSnowElement)
    {
        // Clearing first lets initsnow append exactly noOfSnowElement fresh flakes.
        snowmax = noOfSnowElement;
        x_mv.clear();
        crds.clear();
        lftrght.clear();
        snowXs.clear();
        snowYs.clear();
        initsnow();
    }
}
