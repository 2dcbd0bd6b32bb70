/*
 * Shows a banner and interstitial ads through the Google Mobile Ads SDK. The constructor makes the
 * banner visible and loads it, and when asked loads an interstitial that shows itself as soon as
 * it arrives. The single AdRequest built there is reused for every later load. showInterstitial
 * limits further interstitials with a 5-minute uptime window, showing a ready ad or loading one
 * that shows on arrival.
 */
package com.evlatro.livewallpaper.ocean;

import android.content.Context;
import android.os.SystemClock;
import android.view.View;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

public class AdmobHandler 
{		    	
	// Use this flag to enable/disable admob ads
	public static final boolean sIsEnableAdmob = true;
	public static final boolean sIsTestingMode = false;

	// full screen ad's id
	public static String sFullScreenAdId = "ca-app-pub-0000000000000000/0000000000";
	
	////////////////////////////////////
	// member variables
	
	private InterstitialAd mInterstitial = null;
	private AdRequest adRequest = null;
	
	////////////////////////////////////
	// methods
	public AdmobHandler(AdView adView, Context context, boolean hasFullscreenAd)
	{							
		adView.setVisibility(View.VISIBLE);
		
		mInterstitial = new InterstitialAd(context);
		mInterstitial.setAdUnitId(AdmobHandler.sFullScreenAdId);
		
		adRequest = new AdRequest.Builder().build();
		adView.loadAd(adRequest);
		
		if (hasFullscreenAd)
		{
			mInterstitial.loadAd(adRequest);
			mInterstitial.setAdListener(new AdListener() 
		    {
		        public void onAdLoaded() 
		        {
		        	if (mInterstitial.isLoaded())
		        	{
		        		mInterstitial.show();
		        	}			        
		        }
		    });			    
		}
    }
	
	private static long prevTime = -1;
	private static int count = 0;
	public void showInterstitial()
	{					
		// show ad every 5 minutes
		if ((prevTime == -1 || (Math.abs(SystemClock.uptimeMillis() - prevTime) >= 1000 * 60 * 5)))
		{
			// count and prevTime are static, so all instances share them. Trace from start: call 1
			// sees prevTime -1, sets count to 1 and leaves prevTime at -1, so call 2 also passes.
			// Call 2 stamps prevTime and resets count, so later calls wait 5 minutes before the
			// pair repeats.
			switch (count)
			{
				case 0:
					count = 1;
					prevTime = -1;
					break;
				case 1:
				default:
					prevTime = SystemClock.uptimeMillis();
					count = 0;
					break;
			}						
			
			if (mInterstitial != null && mInterstitial.isLoaded()) 
			{  
				mInterstitial.show();		    	
		    }
			else
			{
				mInterstitial.loadAd(adRequest);	
				mInterstitial.setAdListener(new AdListener() 
			    {
			        public void onAdLoaded() 
			        {
			        	if (mInterstitial.isLoaded())
			        	{
			        		mInterstitial.show();
			        	}			        
			        }
			    });
			}
		}
	}
}
