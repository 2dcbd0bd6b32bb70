/*
 * Shows a screen with a set-wallpaper button, ten store-link image tiles and a full-version icon,
 * all sized from the screen's longer side. onCreate inflates the layout, builds the AdmobHandler
 * and wires every click listener. The button runs setWallpaper, which shows an interstitial and
 * then asks the system to apply the Wallpaper service, falling back to more general pickers. The
 * screen then closes. mAdmobHandler is set only in onCreate and is used later by setWallpaper, so
 * the button relies on onCreate having finished.
 */
package com.evlatro.livewallpaper.ocean;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.net.Uri;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

public class WallpaperActivity extends Activity {

	private Button setWallpaperButton;
	private AdmobHandler mAdmobHandler = null;
	// Listener
	private View.OnClickListener setWallpaperListener = new View.OnClickListener() {
		public void onClick(View v) {
			setWallpaper();
			finish();
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_wallpaper);
		
		setWallpaperButton = findViewById(R.id.btn_set_wallpaper);
		setWallpaperButton.setOnClickListener(setWallpaperListener);
		
		// This must come after setContentView, because findViewById only finds views once the
		// layout is inflated.
		mAdmobHandler = new AdmobHandler(findViewById(R.id.WallAdView1), this, false);
		
		//Resize other items
		float scaleRatio;		

		Point screenSize = getDisplaySize();
		
		// The ratio is the longer screen side over 1920. A 1080x2340 portrait screen gives
		// 2340/1920 = 1.21875, and a 1920x1080 landscape screen gives 1.0. A square screen takes
		// the y branch, which yields the same value.
		if(screenSize.x > screenSize.y){
			scaleRatio = screenSize.x/1920.0f;        		
        }
        else{
        	scaleRatio = screenSize.y/1920.0f;        		
        }
		
		// The bitmap is decoded only to read its size. Every tile gets that size times scaleRatio,
		// truncated by the int cast: a 144-pixel side at 1.21875 becomes 175.5, then 175.
		Bitmap tempBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher_iwish);
		int originWidth = tempBitmap.getWidth();
		int originHeight = tempBitmap.getHeight();
		int newWidth = (int)(originWidth * scaleRatio);
		int newHeight = (int)(originHeight * scaleRatio);
		
		ImageView item1 = findViewById(R.id.item1);
		// Editing the existing layout params in place takes effect because the view has not had
		// its first layout pass yet. A change made after layout would also need a layout request.
		item1.getLayoutParams().width = newWidth;
		item1.getLayoutParams().height = newHeight;
		// Each tile's listener holds its own store address in a field and passes it to
		// linkToGooglePlay. The ten blocks differ only in view id and address.
		item1.setOnClickListener(new View.OnClickListener() {
				String url = "https://play.google.com/store/apps/details?id=com.evlatro.applications.lighting";
		    @Override
		    public void onClick(View v) {
		       linkToGooglePlay(url);
		    }
		});
		
		ImageView item2 = findViewById(R.id.item2);
		item2.getLayoutParams().width = newWidth;
		item2.getLayoutParams().height = newHeight;
		item2.setOnClickListener(new View.OnClickListener() {
				String url = "https://play.google.com/store/apps/details?id=com.evlatro.games.luckydraw";
		    @Override
		    public void onClick(View v) {
		       linkToGooglePlay(url);
		    }
		});
		
		ImageView item3 = findViewById(R.id.item3);
		item3.getLayoutParams().width = newWidth;
		item3.getLayoutParams().height = newHeight;
		item3.setOnClickListener(new View.OnClickListener() {
				String url = "https://play.google.com/store/apps/details?id=com.evlatro.livewallpaper.halloween";
		    @Override
		    public void onClick(View v) {
		       linkToGooglePlay(url);
		    }
		});

		ImageView item4 = findViewById(R.id.item4);
		item4.getLayoutParams().width = newWidth;
		item4.getLayoutParams().height = newHeight;
		item4.setOnClickListener(new View.OnClickListener() {
				String url = "https://play.google.com/store/apps/details?id=com.evlatro.tools.Pinwheel";
		    @Override
		    public void onClick(View v) {
		       linkToGooglePlay(url);
		    }
		});
		
		ImageView item5 = findViewById(R.id.item5);
		item5.getLayoutParams().width = newWidth;
		item5.getLayoutParams().height = newHeight;
		item5.setOnClickListener(new View.OnClickListener() {
				String url = "https://play.google.com/store/apps/details?id=com.evlatro.games.lantern";
		    @Override
		    public void onClick(View v) {
		       linkToGooglePlay(url);
		    }
		});
		
		ImageView item6 = findViewById(R.id.item6);
		item6.getLayoutParams().width = newWidth;
		item6.getLayoutParams().height = newHeight;
		item6.setOnClickListener(new View.OnClickListener() {
				String url = "https://play.google.com/store/apps/details?id=com.evlatro.livewallpaper.christmas";
		    @Override
		    public void onClick(View v) {
		       linkToGooglePlay(url);
		    }
		});
		
		ImageView item7 = findViewById(R.id.item7);
		item7.getLayoutParams().width = newWidth;
		item7.getLayoutParams().height = newHeight;
		item7.setOnClickListener(new View.OnClickListener() {
				String url = "https://play.google.com/store/apps/details?id=com.evlatro.games.dice";
		    @Override
		    public void onClick(View v) {
		       linkToGooglePlay(url);
		    }
		});

		
		ImageView item8 = findViewById(R.id.item8);
		item8.getLayoutParams().width = newWidth;
		item8.getLayoutParams().height = newHeight;
		item8.setOnClickListener(new View.OnClickListener() {
				String url = "https://play.google.com/store/apps/details?id=com.evlatro.livewallpaper.ink";
		    @Override
		    public void onClick(View v) {
		       linkToGooglePlay(url);
		    }
		});
		
		ImageView item9 = findViewById(R.id.item9);
		item9.getLayoutParams().width = newWidth;
		item9.getLayoutParams().height = newHeight;
		item9.setOnClickListener(new View.OnClickListener() {
				String url = "https://play.google.com/store/apps/details?id=com.evlatro.livewallpaper.easter";
		    @Override
		    public void onClick(View v) {
		       linkToGooglePlay(url);
		    }
		});

		ImageView item10 = findViewById(R.id.item10);
		item10.getLayoutParams().width = newWidth;
		item10.getLayoutParams().height = newHeight;
		item10.setOnClickListener(new View.OnClickListener() {
				String url = "https://play.google.com/store/apps/details?id=com.evlatro.livewallpaper.summer";
		    @Override
		    public void onClick(View v) {
		       linkToGooglePlay(url);
		    }
		});
		
		// Only the width and height were needed, so the decoded pixels are released here. The
		// bitmap must not be drawn after this point.
		tempBitmap.recycle();
		
		//set full version icon
		newWidth = (int)(200.0f*scaleRatio) ;
		// The full-version icon is square, with a side of 200 times scaleRatio: at 1.21875 that is
		// 243.75, truncated to 243. Its height is copied from the width just set.
		ImageView fullVersion = findViewById(R.id.paid_version);
		fullVersion.getLayoutParams().width = newWidth;
		fullVersion.getLayoutParams().height = fullVersion.getLayoutParams().width;
		fullVersion.setOnClickListener(new View.OnClickListener() {
			String url = "https://play.google.com/store/apps/details?id=com.evlatro.livewallpaper.oceanPro";
	    @Override
	    public void onClick(View v) {
	       linkToGooglePlay(url);
	    }
	});
	}

	@SuppressWarnings("deprecation")
	private Point getDisplaySize(){
		Point displaySize = new Point();
        Display display = getWindowManager().getDefaultDisplay();
		try{
			display.getSize(displaySize);        		
		}
		catch(java.lang.NoSuchMethodError e)
		{
			displaySize.x = display.getWidth();
			displaySize.y = display.getHeight();
		}
		return displaySize;
	}
	
	protected void shareToFb(){
		
	}
	
	/**
	 * Hands the address to the system as a VIEW intent, and the system picks the app that opens
	 * it.
	 */
	protected void linkToGooglePlay(String url) {
		startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
	}
	
	/**
	 * Three requests are tried in order, each only if the previous one threw. The first is the
	 * live-wallpaper preview preselected to this package's Wallpaper service. The second is the
	 * general live-wallpaper chooser, and the third is the plain set-wallpaper picker. The
	 * interstitial call sits inside the first try, so an exception from it also skips straight to
	 * the chooser.
	 */
	private void setWallpaper() {
		try {
			mAdmobHandler.showInterstitial();
			// Names the Wallpaper class in this package as the component the preview should show.
			ComponentName cn = new ComponentName(this, Wallpaper.class);
			Intent intent = new Intent(
					WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
			intent.putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT, cn);
			startActivity(intent);
		} catch (Exception e) {
			try {
				Intent intent = new Intent(
						WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER);
				startActivity(intent);
			} catch (Exception e1) {
				Intent it = new Intent(Intent.ACTION_SET_WALLPAPER);
				startActivity(it);
			}
		}
	}
}
