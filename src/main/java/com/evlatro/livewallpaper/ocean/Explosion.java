package com.evlatro.livewallpaper.ocean;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import java.util.Random;

/**
 * One firework burst: particles that start at one point, fly outward in random directions and
 * fade. Speeds and sizes are scaled by scaleRatio. The burst is dead once every particle has faded.
 */
public class Explosion {
	private Particle[] mParticles = new Particle[0];
	private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Random rand = new Random();

	private class Particle
	{
		public float X, Y;
		public float SpeedX, SpeedY;
		public float Size;
		public int Color;
		public int Alpha;
		public int FadeStep;
	}

	public Explosion(int particleCount, int x, int y, float scaleRatio)
	{
		reset(particleCount, x, y, scaleRatio);
	}

	public void reset(int particleCount, int x, int y, float scaleRatio)
	{
		if (mParticles.length != particleCount)
		{
			mParticles = new Particle[particleCount];
			for (int i = 0; i < particleCount; i++)
				mParticles[i] = new Particle();
		}

		// One hue for the whole burst, each particle more or less pale.
		float hue = rand.nextInt(360);
		for (Particle particle : mParticles)
		{
			double angle = rand.nextDouble() * 2 * Math.PI;
			float speed = (1 + rand.nextFloat() * 7) * scaleRatio;
			particle.X = x;
			particle.Y = y;
			particle.SpeedX = (float) (Math.cos(angle) * speed);
			particle.SpeedY = (float) (Math.sin(angle) * speed);
			particle.Size = (2 + rand.nextFloat() * 3) * scaleRatio;
			particle.Color = Color.HSVToColor(new float[] { hue, 0.3f + rand.nextFloat() * 0.7f, 1f });
			particle.Alpha = 255;
			// A particle fades out in 25 to 85 updates.
			particle.FadeStep = 3 + rand.nextInt(8);
		}
	}

	public boolean isAlive()
	{
		for (Particle particle : mParticles)
		{
			if (particle.Alpha > 0)
				return true;
		}
		return false;
	}

	public void update()
	{
		for (Particle particle : mParticles)
		{
			if (particle.Alpha <= 0)
				continue;
			particle.X += particle.SpeedX;
			particle.Y += particle.SpeedY;
			particle.Alpha = Math.max(0, particle.Alpha - particle.FadeStep);
		}
	}

	public void draw(Canvas canvas)
	{
		for (Particle particle : mParticles)
		{
			if (particle.Alpha <= 0)
				continue;
			mPaint.setColor(particle.Color);
			mPaint.setAlpha(particle.Alpha);
			canvas.drawCircle(particle.X, particle.Y, particle.Size, mPaint);
		}
	}
}
