/*
 * Recycles explosions for a fireworks effect. GenerateFirework restarts the first dead explosion
 * at the given point, or adds a new one while under the cap, and otherwise drops the request.
 * Render updates and draws only the live explosions.
 */
package com.evlatro.livewallpaper.ocean;

import android.graphics.Canvas;

import java.util.ArrayList;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Pool of explosions capped at mMaxNoOfFirework. lock keeps generation and rendering from
 * touching the list at the same time.
 */
public class Firework {	
	private ArrayList<Explosion> explosions = new ArrayList<Explosion>();
    Lock lock = new ReentrantLock();    
    private int mMaxNoOfFirework;
        
    public Firework(int maxNoOfFirework)
    {
    	mMaxNoOfFirework = maxNoOfFirework;
    }
        
	public void GenerateFirework(int x, int y, float scaleRatio) 
	{
		lock.lock();	
		boolean isReuse = false;
		for (Explosion explosion : explosions)
		{
			if (!explosion.isAlive())
			{
				// Reused and new explosions get the same 200 argument, so both start alike.
				explosion.reset(200, x, y, scaleRatio);
				isReuse = true;
				break;
			}
		}
		
		if (!isReuse)
		{
			if (explosions.size() < mMaxNoOfFirework)
			{
				explosions.add(new Explosion(200, x, y, scaleRatio));
			}
		}
	    lock.unlock();
	}
	
	public void Render(Canvas c) 
	{	
		 lock.lock();
		 for (Explosion explosion : explosions) 
		 {
	            if (explosion.isAlive()) 
	            {
	            	explosion.update();   
	            	explosion.draw(c);
	            }
	     }
	     lock.unlock();	     
	}
}
