/*
 * Draws a jagged bolt by midpoint displacement: the midpoint shifts randomly by up to half of
 * displace per axis, and both halves recurse with displace halved until it falls below mCurDetail.
 * Starting from 64, this gives 2^7 = 128 lines.
 */
package com.evlatro.livewallpaper.ocean;

import android.graphics.Canvas;
import android.graphics.Paint;

public class LightningGenerator
{
    private float mCurDetail = 1;
    private Paint mPaint = new Paint();

    public LightningGenerator()
    {
        mPaint.setStyle(Paint.Style.STROKE);
        // The colour literal has zero alpha, so setAlpha is needed to make the stroke opaque
        // white.
        mPaint.setColor(0xFFFFFF);
        mPaint.setAlpha(255);
    }

    public void drawLightning(Canvas canvas, float x1, float y1, float x2, float y2, float displace)
    {
        if (displace < mCurDetail)
        {
            canvas.drawLine(x1, y1, x2, y2, mPaint);
        }
        else {
            float mid_x = (x2 + x1) / 2;
            float mid_y = (y2 + y1) / 2;
            mid_x += (Math.random() - 0.5) * displace;
            mid_y += (Math.random() - 0.5) * displace;
            drawLightning(canvas, x1, y1, mid_x, mid_y, displace / 2);
            drawLightning(canvas, x2, y2, mid_x, mid_y, displace / 2);
        }
    }
}
