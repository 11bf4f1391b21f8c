/*
 * Edits the wallpaper's "speed" and "size" settings with two seek bars; each starts at its stored
 * value or the service's default and stores every new position at once.
 */
package com.galdafen.photocubeeffectslwp;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.widget.SeekBar;

public class CubeControl extends Activity implements SeekBar.OnSeekBarChangeListener {

	private SharedPreferences pref;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cube_control);
		pref = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		bindSeekBar(R.id.seekSpeed, "speed", CubeWallpaperService.DEFAULT_SPEED);
		bindSeekBar(R.id.seekSize, "size", CubeWallpaperService.DEFAULT_SIZE);
	}

	private void bindSeekBar(int viewId, String key, int defaultValue) {
		SeekBar seekBar = (SeekBar) findViewById(viewId);
		// The tag carries the preference key, so the single listener knows which setting a bar
		// writes.
		seekBar.setTag(key);
		seekBar.setProgress(pref.getInt(key, defaultValue));
		// The listener is set after setProgress, so showing the loaded value stores nothing.
		seekBar.setOnSeekBarChangeListener(this);
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		// fromUser is not checked, so changes made from code are stored as well.
		pref.edit().putInt((String) seekBar.getTag(), progress).apply();
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {}
}
