/*
 * Lets the user pick a photo for each of six cube faces. A slot's click starts an image pick whose
 * request code is the slot's index, so onActivityResult knows both the preference key, "face" plus
 * that index, and the view to update. A picked image is decoded downscaled, stored as Base64 PNG
 * text through Utility, and shown. onCreate shows whatever was stored before.
 */
package com.galdafen.photocubeeffectslwp;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;

public class AddImage extends Activity implements View.OnClickListener {

	private static final int FACE_SIZE = 512;
	/**
	 * Order matters: index i is face i for both the preference keys and the request codes.
	 */
	private static final int[] SLOTS = {R.id.imgFace0, R.id.imgFace1, R.id.imgFace2, R.id.imgFace3, R.id.imgFace4, R.id.imgFace5};
	private SharedPreferences pref;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.add_image);
		pref = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		for (int i = 0; i < SLOTS.length; i++) {
			ImageView slot = (ImageView) findViewById(SLOTS[i]);
			slot.setOnClickListener(this);
			String saved = pref.getString("face" + i, null);
			if (saved != null) slot.setImageBitmap(Utility.decodeBase64(saved));
		}
	}

	@Override
	public void onClick(View v) {
		for (int i = 0; i < SLOTS.length; i++) {
			if (SLOTS[i] == v.getId()) {
				Intent photoPickerIntent = new Intent(Intent.ACTION_PICK);
				photoPickerIntent.setType("image/*");
				startActivityForResult(photoPickerIntent, i);
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled pick returns before data is read, so the stored face stays as it was.
		if (resultCode != RESULT_OK) return;
		try {
			Bitmap bm = decodeScaled(data.getData());
			pref.edit().putString("face" + requestCode, Utility.encodeTobase64(bm)).apply();
			((ImageView) findViewById(SLOTS[requestCode])).setImageBitmap(bm);
		} catch (IOException e) {
			Log.d("tag", "Face image not read: " + e.getMessage());
		}
	}

	/**
	 * Reads the image twice: first only its size, then its pixels at a sample size of the longer
	 * side divided by FACE_SIZE, at least 1. For example, 4000x3000 gives 4000/512 = 7, and 40x40
	 * gives 0, which is raised to 1.
	 */
	private Bitmap decodeScaled(Uri uri) throws IOException {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		decode(uri, options);
		options.inSampleSize = Math.max(1, Math.max(options.outWidth, options.outHeight) / FACE_SIZE);
		options.inJustDecodeBounds = false;
		Bitmap bm = decode(uri, options);
		// A stream that is not an image decodes to null; the exception sends it to the log in
		// onActivityResult, so nothing is stored.
		if (bm == null) throw new IOException("not an image: " + uri);
		return bm;
	}

	private Bitmap decode(Uri uri, BitmapFactory.Options options) throws IOException {
		// Each call opens a fresh stream because the bounds pass has already read the first one;
		// try-with-resources closes it.
		try (InputStream in = getContentResolver().openInputStream(uri)) {
			return BitmapFactory.decodeStream(in, null, options);
		}
	}
}
