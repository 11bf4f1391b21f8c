/*
 * Hosts the wallpaper settings screen, where each tile opens another screen, a store or share
 * intent, the live-wallpaper picker, or the system image picker. Most tiles first store the tapped
 * view's id in the id field and show the interstitial if it has loaded. The ad listener's
 * onAdClosed reads that id to run the same action afterwards, so the switch in onClick and the
 * switch in the listener must list matching cases. A picked image is decoded on a worker thread,
 * rotated by its EXIF orientation, Base64-encoded through Utility and committed under the "bg"
 * preference key while a progress dialog covers the screen.
 */
package com.galdafen.photocubeeffectslwp;

import android.app.Activity;
import android.app.ProgressDialog;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.gc.materialdesign.views.LayoutRipple;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.nineoldandroids.view.ViewHelper;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class CubeWallpaperSetting extends Activity implements View.OnClickListener{
	
	private LayoutRipple rippleShare,rippleGetMore;
	/**
	 * Set from the picker result on the UI thread, then read by the decoding thread on KitKat and
	 * later.
	 */
	Uri selectedImageUri;
	/**
	 * Read only by the lifecycle logs and cleared in onDestroy.
	 */
	private Uri mImageCaptureUri;
	private SharedPreferences pref;
	/**
	 * Shared editor field; each write below takes a fresh edit() before putting and committing.
	 */
	SharedPreferences.Editor editor;
	/**
	 * Shown by onActivityResult before the worker thread starts, and dismissed from that thread
	 * through runOnUiThread. It is created cancelable, so the user can close it while decoding
	 * carries on.
	 */
	private ProgressDialog pd;
	
	// interstitial ad
	private InterstitialAd interstitial;
	/**
	 * Id of the clicked view, stored before the interstitial is shown so that onAdClosed knows
	 * which action was held back.
	 */
	private int id;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wallpaper_setting);
		// Runs before addListner, so the interstitial already exists when onClick checks
		// isLoaded(); until it has loaded, clicks run their action at once.
		loadAd();
		init();
		bindView();
		addListner();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		if(mImageCaptureUri==null){
			Log.d("tag", "Uri Null");
		}else{
			Log.d("tag", "Uri Not Null");
		}
	}
	
	public void init() {
		pref=PreferenceManager.getDefaultSharedPreferences(getApplicationContext());		
		Utility.setHeaderFont(this, (TextView)findViewById(R.id.tvHeaderForWallpaperSetting));
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		if(mImageCaptureUri==null){
			Log.d("tag", "Uri Null");
		}else{
			Log.d("tag", "Uri Not Null");
		}
	}

	/**
	 * Empty; views are looked up where they are needed, in addListner.
	 */
	private void bindView() {}

	public void loadAd() {
		AdView ad = (AdView) findViewById(R.id.adView);
		AdRequest request = new AdRequest.Builder().build();
		ad.loadAd(request);
		// admob interstitial ad
		interstitial = new InterstitialAd(CubeWallpaperSetting.this);
		interstitial.setAdUnitId(getString(R.string.admob_inter));
		AdRequest adRequest = new AdRequest.Builder().build();
		interstitial.loadAd(adRequest);
		interstitial.setAdListener(new AdListener() {
			@Override
			public void onAdClosed() {
				// Dispatches on the id saved by onClick. rippleGetMore and ivGetMore share one
				// action, and the rippleBg tile has no case because its click never shows an ad.
				switch (id) {
				case R.id.rippleAddCubeImageForWallpaperSetting:
					loadImageCube();
					break;
				case R.id.rippleGetMore:
				case R.id.ivGetMoreForWallpaperSetting:
					loadGetMore();
					break;	
				case R.id.rippleShare:
					loadShare();
					break;
				case R.id.rippleCubeControlForWallpaperSetting:
					loadCubeSetting();
					break;
				case R.id.rippleAppBgForWallpaperSetting:
					loadGallery();
					break;
				case R.id.rippleRateus:
					loadRateUs();
					break;
				case R.id.btnSetAsWallpaperForWallpaperSetting:
					setAsWallpaper();
					break;
					
				}
			}
		});
	}
	
	private void addListner() {
		// Each ripple tile gets its ripple centred on its first child and this activity as click
		// listener; the set-as-wallpaper button and the get-more image only get the listener.
		LayoutRipple rippleBg=(LayoutRipple)findViewById(R.id.rippleBgForWallpaperSetting);
		setOriginRiple(rippleBg);
		findViewById(R.id.rippleBgForWallpaperSetting).setOnClickListener(this);
		
		LayoutRipple rippleAppBg=(LayoutRipple)findViewById(R.id.rippleAppBgForWallpaperSetting);
		setOriginRiple(rippleAppBg);
		findViewById(R.id.rippleAppBgForWallpaperSetting).setOnClickListener(this);
		
		LayoutRipple rippleImageCube=(LayoutRipple)findViewById(R.id.rippleAddCubeImageForWallpaperSetting);
		setOriginRiple(rippleImageCube);
		findViewById(R.id.rippleAddCubeImageForWallpaperSetting).setOnClickListener(this);

		LayoutRipple rippleCubeControl=(LayoutRipple)findViewById(R.id.rippleCubeControlForWallpaperSetting);
		setOriginRiple(rippleCubeControl);
		findViewById(R.id.rippleCubeControlForWallpaperSetting).setOnClickListener(this);
		
		rippleGetMore=(LayoutRipple)findViewById(R.id.rippleGetMore);
		setOriginRiple(rippleGetMore);
		findViewById(R.id.rippleGetMore).setOnClickListener(this);
		
		rippleShare=(LayoutRipple)findViewById(R.id.rippleShare);
		setOriginRiple(rippleShare);
		findViewById(R.id.rippleShare).setOnClickListener(this);

		LayoutRipple rippleRateus=(LayoutRipple)findViewById(R.id.rippleRateus);
		setOriginRiple(rippleRateus);
		findViewById(R.id.rippleRateus).setOnClickListener(this);
		
		findViewById(R.id.btnSetAsWallpaperForWallpaperSetting).setOnClickListener(this);
		findViewById(R.id.ivGetMoreForWallpaperSetting).setOnClickListener(this);
	}
	
	private void setOriginRiple(final LayoutRipple layoutRipple){
		// Posted so that it runs after layout, when the child's position and size are known;
		// before layout, getWidth and getHeight return 0.
		layoutRipple.post(new Runnable() {
			@Override
			public void run() {
				View child = layoutRipple.getChildAt(0);
				// The origin is the child's centre in the ripple's coordinates, using integer
				// halving. For example, a child at x 20 that is 101 wide gives 20 + 50 = 70.
				layoutRipple.setxRippleOrigin(ViewHelper.getX(child) + child.getWidth() / 2);
		    	layoutRipple.setyRippleOrigin(ViewHelper.getY(child) + child.getHeight() / 2);
		    	layoutRipple.setRippleColor(Color.parseColor("#5A009688"));
		    	layoutRipple.setRippleSpeed(30);
			}
		});
	}
	
	private void openGallery() {
	    Intent photoPickerIntent = new Intent(Intent.ACTION_PICK);
	    photoPickerIntent.setType("image/*");
	    // Request code 1 is the only code onActivityResult acts on; setAsWallpaper uses 0, which
	    // falls to the default case.
	    startActivityForResult(photoPickerIntent, 1);
	}
	
	@Override
	protected void onActivityResult(final int requestCode, int resultCode, final Intent data) {
		// A cancelled pick, or a non-OK result from the wallpaper request, returns here without
		// reaching the super call.
		if (resultCode != RESULT_OK) return;
		switch (requestCode) {
		case 1:
			selectedImageUri = data.getData();
			pd = ProgressDialog.show(CubeWallpaperSetting.this, "", "Wait Please,Saving Image..",true,true);
			new Thread(new Runnable() {
				@Override
				public void run() {
					Bitmap bm = null;
					// Before KitKat, the Uri is resolved to a file path through MediaStore and
					// decoded at full size. From KitKat on, the Uri is opened as a descriptor
					// through the ContentResolver and decoded at a smaller size.
					if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
						String selectedImagePath = getPath(data.getData(),CubeWallpaperSetting.this);
						File selectedImageFile = new File(selectedImagePath);					
					
						try {
							BitmapFactory.Options options=new BitmapFactory.Options();
							FileInputStream in = new FileInputStream(selectedImageFile);
							bm = BitmapFactory.decodeStream(in, null, options);
							in.close();
							// RotateBitmap passes a null decode through as null, so the null check
							// below covers both a failed decode and the rotation.
							bm = RotateBitmap(bm,getImageOrientation(selectedImagePath));
							if(bm!=null){
								editor=pref.edit();
								// The whole bitmap is stored as Base64 text. commit blocks until
								// the value is written, and that wait happens on this worker
								// thread, not the UI thread.
								editor.putString("bg", Utility.encodeTobase64(bm));
								editor.commit();
							}else{
								Log.d("tag", "Bitmap Null");
							}
						} catch (IOException e) {
							System.out.println("File Not Found..");
						}
					} else {
						try {
						    ParcelFileDescriptor parcelFileDescriptor = getContentResolver().openFileDescriptor(selectedImageUri, "r");
						    FileDescriptor fileDescriptor = parcelFileDescriptor.getFileDescriptor();
						    BitmapFactory.Options options=new BitmapFactory.Options();
						    // Decodes every second pixel in each dimension; for example, a
						    // 4000x3000 photo becomes 2000x1500, a quarter of the memory.
						    options.inSampleSize=2;
						    bm = BitmapFactory.decodeFileDescriptor(fileDescriptor,null,options);
						    // the picked photo's own EXIF, read through its still open descriptor
						    bm = RotateBitmap(bm,getImageOrientation("/proc/self/fd/" + parcelFileDescriptor.getFd()));
						    // Closed only after the EXIF read above, because that read goes
						    // through this descriptor's /proc path.
						    parcelFileDescriptor.close();
						    if(bm!=null){
								editor=pref.edit();
								editor.putString("bg", Utility.encodeTobase64(bm));
								editor.commit();
							}else{
								Log.d("tag", "Bitmap Null");
							}
						} catch (FileNotFoundException e) {
							e.printStackTrace();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
					// Reached after either branch and after its caught IO errors; the dialog may
					// only be touched on the UI thread.
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							pd.dismiss();
						}
					});
				}
			}).start();
										
			break;
		default:
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	/**
	 * Copies in chunks of up to 1024 bytes until read returns -1. Neither stream is closed here,
	 * so the caller owns both.
	 */
	public static void copyStream(InputStream input, OutputStream output) throws IOException {
		byte[] buffer = new byte[1024]; // Adjust if you want
		int bytesRead;
		while ((bytesRead = input.read(buffer)) != -1) {
			output.write(buffer, 0, bytesRead);
		}
	}

	/**
	 * Writes the bitmap as JPEG at quality 90 on a new thread, then on the UI thread shows a toast
	 * and sets the "BG" flag. That key differs in case from the "bg" image key, so the two are
	 * separate preferences. Any exception, including one from a null file, is only printed.
	 */
	public void savePhoto(final Bitmap bitmap,final String fileName) {
		Thread t = new Thread() {
			public void run() {
				File f = getOutputMediaFile(CubeWallpaperSetting.this, "image", fileName);
				try {
					FileOutputStream out = new FileOutputStream(f);
					bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
					out.close();
					runOnUiThread(new Runnable(){
						@Override
						public void run() {
							Toast.makeText(CubeWallpaperSetting.this,"Image Saved",Toast.LENGTH_LONG).show();
							SharedPreferences.Editor editor=pref.edit();
							editor.putBoolean("BG", true);
							editor.commit();
						}					
					});
				} catch (Exception e) {
					System.out.println("Exception : " + e.getMessage());
				}
			}
		};
		t.start();
	}

	/**
	 * Uses a named folder on external storage when it is mounted, and the app cache dir otherwise,
	 * creating it if missing. Only type "image" (any case) yields a file; for example, name "bg"
	 * gives bg.jpg in that folder. Other types return null.
	 */
	public File getOutputMediaFile(Context mContext, String type,String fileName) {
		File imageFileFolder,imageFileName = null;
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			imageFileFolder = new File(Environment.getExternalStorageDirectory(),"ManSuit");
		} else {
			imageFileFolder = mContext.getCacheDir();
		}
		if (!imageFileFolder.exists()) {
			imageFileFolder.mkdirs();
		}
		if (type.equalsIgnoreCase("image")) {
			imageFileName = new File(imageFileFolder, fileName+ ".jpg");
		}
		return imageFileName;
	}
	
	@Override
	public void onClick(View v) {
		// Every case except the rippleBg tile follows one pattern: remember the id, show the
		// interstitial if it has loaded, and otherwise run the action now. When the ad is shown,
		// the action runs later from onAdClosed instead.
		switch (v.getId()) {
		case R.id.rippleAddCubeImageForWallpaperSetting:
			id = R.id.rippleAddCubeImageForWallpaperSetting;
			if (interstitial != null && interstitial.isLoaded()) {
				interstitial.show();
			} else {
				loadImageCube();
			}
			break;
		case R.id.rippleCubeControlForWallpaperSetting:
			id = R.id.rippleCubeControlForWallpaperSetting;
			if (interstitial != null && interstitial.isLoaded()) {
				interstitial.show();
			} else {
				loadCubeSetting();
			}
			break;
		case R.id.rippleGetMore:
			id = R.id.rippleGetMore;
			if (interstitial != null && interstitial.isLoaded()) {
				interstitial.show();
			} else {
				loadGetMore();
			}
			break;
		case R.id.ivGetMoreForWallpaperSetting:
			id = R.id.ivGetMoreForWallpaperSetting;
			if (interstitial != null && interstitial.isLoaded()) {
				interstitial.show();
			} else {
				loadGetMore();
			}
			break;
		case R.id.rippleShare:
			id = R.id.rippleShare;
			if (interstitial != null && interstitial.isLoaded()) {
				interstitial.show();
			} else {
				loadShare();
			}
			break;
		case R.id.rippleBgForWallpaperSetting:
			// Picking a background never waits for an ad, so the picker opens straight away.
			openGallery();
			break;
		case R.id.rippleAppBgForWallpaperSetting:
			id = R.id.rippleAppBgForWallpaperSetting;
			if (interstitial != null && interstitial.isLoaded()) {
				interstitial.show();
			} else {
				loadGallery();
			}
			break;
		case R.id.rippleRateus:
			id = R.id.rippleRateus;
			if (interstitial != null && interstitial.isLoaded()) {
				interstitial.show();
			} else {
				loadRateUs();
			}
			break;
		case R.id.btnSetAsWallpaperForWallpaperSetting:
			id = R.id.btnSetAsWallpaperForWallpaperSetting;
			if (interstitial != null && interstitial.isLoaded()) {
				interstitial.show();
			} else {
				setAsWallpaper();
			}
			break;
		default:
			break;
		}
	}
	
	private void loadRateUs() {
		Intent intent=new Intent(Intent.ACTION_VIEW);
		// Opens this app's own page through the market scheme, built from the runtime package
		// name.
		intent.setData(Uri.parse("market://details?id=" + getPackageName()));
		startActivity(intent);
	}

	private void loadShare() {
		Intent intentS=new Intent(Intent.ACTION_SEND);
		intentS.setType("text/plain");
		// Sends the same store link as plain text to any app that handles ACTION_SEND.
		intentS.putExtra(Intent.EXTRA_TEXT, "market://details?id=" + getPackageName());
		startActivity(intentS);
	}

	private void loadGetMore() {
		Intent intentG=new Intent(Intent.ACTION_VIEW);
		// Runs the same fixed publisher search as the splash screen's get-more action.
		intentG.setData(Uri.parse("market://search?q=pub:Sample Publisher"));
		startActivity(intentG);
	}

	private void loadImageCube() {
		Intent iCubeImg=new Intent(CubeWallpaperSetting.this,AddImage.class);
		startActivity(iCubeImg);
	}

	private void loadCubeSetting() {
		Intent iCubeControl=new Intent(CubeWallpaperSetting.this,CubeControl.class);
		startActivity(iCubeControl);
	}

	private void loadGallery() {
		Intent i = new Intent(CubeWallpaperSetting.this,GalleryActivity.class);
		startActivity(i);
	}

	public void setAsWallpaper() {
		Intent i = new Intent();
		// Above API 15, the change-live-wallpaper intent preselects CubeWallpaperService by
		// package and class name; older versions get the general live-wallpaper chooser. Its
		// request code 0 has no handling in onActivityResult.
		if (android.os.Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
			i.setAction(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
			String p = CubeWallpaperService.class.getPackage().getName();
			String c = CubeWallpaperService.class.getCanonicalName();
			i.putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT,new ComponentName(p, c));
		} else {
			i.setAction(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER);
		}
		startActivityForResult(i, 0);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		Log.d("tag", "On Destroy Call");
		mImageCaptureUri = null;
	}

	public String getPath(Uri uri, Activity activity) {
        String[] projection = {MediaStore.MediaColumns.DATA};
        // managedQuery ties the cursor to the activity's lifecycle, so it is not closed here. The
        // first row's DATA column holds the file path, and a Uri without that column makes
        // getColumnIndexOrThrow throw.
        Cursor cursor = activity.managedQuery(uri, projection, null, null, null);
        int column_index = cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA);
        cursor.moveToFirst();
        Log.d("tag", "Path is : " + cursor.getString(column_index));
        return cursor.getString(column_index);
    }
	
	public static Bitmap RotateBitmap(Bitmap source, float angle){
	    // A null input gives a null result, so decode failures reach the caller's null check.
	    // Otherwise a new filtered bitmap is built with the rotation; for example, 90 turns a
	    // 4000x3000 source into 3000x4000.
	    if (source == null) return null;
	    Matrix matrix = new Matrix();
	    matrix.postRotate(angle);
	    return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
	}
	
	/**
	 * Maps the EXIF orientation tag to degrees: ROTATE_90 gives 90 and ROTATE_180 gives 180. Any
	 * other value, a missing tag, or an IOException while opening the file gives 0.
	 */
	public float getImageOrientation(String imagePath){
	    int rotate = 0;
	    try {
	        ExifInterface exif = new ExifInterface(imagePath);
	        int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
	        Log.d("tag", "Orienatation : " + orientation);
	        if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
	            return 90;
	        }else if(orientation==ExifInterface.ORIENTATION_ROTATE_180){
	        	return 180;
	        }
	    } catch (IOException e) {}
	    return rotate;
	}

}
