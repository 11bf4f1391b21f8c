/*
 * Shows the start screen: it sets the header font, loads a banner and an interstitial, and handles
 * the start button and a get-more image. Each click stores the view id, shows the interstitial if
 * it has loaded and otherwise acts at once. When an ad was shown, onAdClosed reads that id to open
 * the settings screen or the store search afterwards. Any other clicked view is treated as a store
 * link whose package name is its String tag.
 */
package com.galdafen.photocubeeffectslwp;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.android.cropimage.Util;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

public class SplashScreenActivity extends Activity implements View.OnClickListener {

	// interstitial ad
	private InterstitialAd interstitial;
	private int id;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.splash_screen);
		Util.setFont(this, findViewById(R.id.tvHeaderTitle));
		// Runs before addListener, so the interstitial exists by the time onClick checks it.
		loadAd();
		addListener();
	}
	
	private void addListener(){
		findViewById(R.id.btnStart).setOnClickListener(this);
		findViewById(R.id.imgGetMore).setOnClickListener(this);
	}

	public void loadAd() {
		AdView ad = (AdView) findViewById(R.id.adView);
		AdRequest request = new AdRequest.Builder().build();
		ad.loadAd(request);
		// admob interstitial ad
		interstitial = new InterstitialAd(SplashScreenActivity.this);
		interstitial.setAdUnitId(getString(R.string.admob_inter));
		AdRequest adRequest = new AdRequest.Builder().build();
		interstitial.loadAd(adRequest);
		interstitial.setAdListener(new AdListener() {
			@Override
			public void onAdClosed() {
				// Runs the action that onClick held back; an id outside these two cases does
				// nothing.
				switch (id) {
				case R.id.btnStart:
					loadWallpaperSetting();
					break;
				case R.id.imgGetMore:
					loadGetMore();
					break;
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnStart:
			id = R.id.btnStart;
			if (interstitial != null && interstitial.isLoaded()) {
				interstitial.show();
			} else {
				loadWallpaperSetting();
			}
			break;
		case R.id.imgGetMore:
			id = R.id.imgGetMore;
			if (interstitial != null && interstitial.isLoaded()) {
				interstitial.show();
			} else {
				loadGetMore();
			}
			break;
		default:
			// The tag has to be a String package name, because the cast fails for any other tag
			// type.
			String tag = (String) v.getTag();
			Intent intentR = new Intent(Intent.ACTION_VIEW);
			intentR.setData(Uri.parse("market://details?id=" + tag));
			startActivity(intentR);
			break;
		}
	}

	private void loadGetMore() {
		Intent intentG = new Intent(Intent.ACTION_VIEW);
		intentG.setData(Uri.parse("market://search?q=pub:Sample Publisher"));
		startActivity(intentG);
	}

	private void loadWallpaperSetting() {
		startActivity(new Intent(this, CubeWallpaperSetting.class));
	}

}
