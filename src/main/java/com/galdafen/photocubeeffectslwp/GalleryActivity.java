/*
 * Lets the user browse five bundled background drawables in a horizontal Gallery, preview the
 * selected one full size and save it as the app background. Each selection updates currSelection,
 * the preview image and the adapter, whose getView highlights the selected thumbnail. The button
 * encodes the chosen drawable to Base64 via Utility and commits it under the same "bg" key that
 * CubeWallpaperSetting writes for picked photos.
 */
package com.galdafen.photocubeeffectslwp;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

public class GalleryActivity extends Activity implements AdapterView.OnItemSelectedListener,View.OnClickListener{

	Gallery gallery;
	ImageView imgMain;
	Button btnSetBackground;
	int currSelection;
	GalleryAdapter galleryAdapter;
	private SharedPreferences pref;
	private SharedPreferences.Editor editor;
	
	/**
	 * Index space shared by the adapter, the preview and the saved value, so currSelection has to
	 * stay within 0 to 4.
	 */
	private int[] appsBg = {R.drawable.bg1,R.drawable.bg2,R.drawable.bg3,R.drawable.bg4,R.drawable.bg5};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gallery_layout);
		loadAd();
		// bindView has to run before init, which sets the adapter on the gallery that bindView
		// looks up.
		bindView();
		init();
		addListener();
	}

	public void bindView() {
		gallery = (Gallery) findViewById(R.id.gallery);
		imgMain = (ImageView) findViewById(R.id.switcher);
	}
	
	public void init(){
		galleryAdapter=new GalleryAdapter(this);
		gallery.setAdapter(galleryAdapter);
		pref=PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
	}
	
	public void addListener() {
		gallery.setOnItemSelectedListener(this);
		// Starts on the first entry; currSelection already defaults to 0, which matches it.
		gallery.setSelection(0);
		findViewById(R.id.btnBackground).setOnClickListener(this);
	}
	
	public void loadAd() {
		AdView ad = (AdView) findViewById(R.id.adView);
		AdRequest request = new AdRequest.Builder().build();
		ad.loadAd(request);
		// admob interstitial ad
		InterstitialAd interstitial = new InterstitialAd(GalleryActivity.this);
		interstitial.setAdUnitId(getString(R.string.admob_inter));
		AdRequest adRequest = new AdRequest.Builder().build();
		interstitial.loadAd(adRequest);
		interstitial.setAdListener(new AdListener() {});
	}

	@Override
	public void onItemSelected(AdapterView<?> arg0, View arg1, int pos,long arg3) {
		// Reads the position from the gallery itself. The notifyDataSetChanged call below makes
		// getView redraw, moving the highlight to the new item.
		currSelection = gallery.getSelectedItemPosition();
		imgMain.setImageResource(appsBg[currSelection]);
		galleryAdapter.notifyDataSetChanged();
	}
	
	@Override
	public void onNothingSelected(AdapterView<?> arg0) {}
	
	@Override
	public void onClick(View v) {
		editor=pref.edit();
		// Saves the currently selected drawable, decoded by Utility.getAppsBg, replacing any photo
		// stored earlier under "bg".
		editor.putString("bg", Utility.encodeTobase64(Utility.getAppsBg(appsBg[currSelection], this)));
		editor.commit();
		Toast.makeText(getApplicationContext(), "Background Set Successfully !", Toast.LENGTH_SHORT).show();	
	}
	
	private class GalleryAdapter extends BaseAdapter {

		public GalleryAdapter(Context context) {}

		@Override
		public int getCount() {
			return appsBg.length;
		}

		@Override
		public Object getItem(int position) {
			return appsBg[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@SuppressLint("InflateParams")
		@Override
		public View getView(int position, View view, ViewGroup parent) {
			ViewHolder holder;
			// A newly inflated view stores its ViewHolder as its tag, so later calls with a
			// recycled view skip findViewById.
			if (view == null) {
				holder = new ViewHolder();
				view = getLayoutInflater().inflate(R.layout.gallery_item, null);
				holder.imgCheck = (ImageView) view.findViewById(R.id.imgGalleryItem);
				view.setTag(holder);
				holder.imgCheck.setImageResource(appsBg[position]);
			} else {
				holder = (ViewHolder) view.getTag();
			}
			// Only the selected position gets the highlight; every other position is reset to
			// transparent, which clears any highlight a recycled view still carries.
			if (currSelection == position) {
				holder.imgCheck.setBackgroundColor(getResources().getColor(R.color.AliceBlue));
			} else {
				holder.imgCheck.setBackgroundColor(Color.TRANSPARENT);
			}
			return view;
		}
	}

	static class ViewHolder {
		ImageView imgCheck;
	}

}
