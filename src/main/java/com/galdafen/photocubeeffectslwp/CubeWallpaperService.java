/*
 * Draws a live wallpaper of a six-photo cube spinning about its vertical axis and tilted so its
 * top shows, over a stretched background picture or black. While visible, each engine redraws
 * every FRAME_DELAY ms through a Handler. It reads "speed" and "size" every frame, but decodes the
 * Base64 face and background pictures only at creation and when any other preference changes. A
 * frame projects the eight corners, skips faces turned away, and maps each remaining photo onto
 * its quadrilateral with a perspective matrix.
 */
package com.galdafen.photocubeeffectslwp;

import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.service.wallpaper.WallpaperService;
import android.view.SurfaceHolder;

public class CubeWallpaperService extends WallpaperService {

	// "speed": degrees the cube turns a frame; "size": its side in percent of the screen's narrower side
	public static final int DEFAULT_SPEED = 2;
	public static final int DEFAULT_SIZE = 50;
	/**
	 * Milliseconds between frames, at most 25 frames a second.
	 */
	private static final int FRAME_DELAY = 40;
	private static final float TILT_COS = (float) Math.cos(Math.toRadians(25)), TILT_SIN = (float) Math.sin(Math.toRadians(25));
	/**
	 * Must exceed sqrt(3), the largest corner distance from the centre, so that VIEW_DISTANCE + z2
	 * in projectCorners stays positive.
	 */
	private static final float VIEW_DISTANCE = 4;
	// corner i is at x, y, z = -1 or +1 by its bits 0, 1, 2 (y down, z away from the viewer);
	// a face lists the corners of its photo's top left, top right, bottom right and bottom left
	private static final int[][] FACES = {{0, 1, 3, 2}, {1, 5, 7, 3}, {5, 4, 6, 7}, {4, 0, 2, 6}, {4, 5, 1, 0}, {2, 3, 7, 6}};
	/**
	 * One-pixel colours used for faces with no stored photo; each is stretched over its whole
	 * face.
	 */
	private static final int[] FACE_COLORS = {Color.LTGRAY, Color.GRAY, Color.DKGRAY, Color.GRAY, Color.WHITE, Color.DKGRAY};

	@Override
	public Engine onCreateEngine() {
		return new CubeEngine();
	}

	class CubeEngine extends Engine implements SharedPreferences.OnSharedPreferenceChangeListener {

		private final Handler handler = new Handler();
		private final Runnable drawRunner = new Runnable() {
			@Override
			public void run() {
				drawFrame();
			}
		};
		private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
		private final Matrix matrix = new Matrix();
		private final Rect screen = new Rect();
		/**
		 * corners holds x, y for 8 corners, and src and dst hold 4 points each; all are reused
		 * every frame. src entries 0, 1, 3 and 6 are never written and stay 0, which places the
		 * photo's corners at (0,0), (w,0), (w,h), (0,h).
		 */
		private final float[] corners = new float[16], src = new float[8], dst = new float[8];
		private final Bitmap[] faces = new Bitmap[FACES.length];
		private SharedPreferences pref;
		private Bitmap background;
		private boolean visible;
		private float angle;

		@Override
		public void onCreate(SurfaceHolder surfaceHolder) {
			super.onCreate(surfaceHolder);
			pref = PreferenceManager.getDefaultSharedPreferences(CubeWallpaperService.this);
			pref.registerOnSharedPreferenceChangeListener(this);
			loadBitmaps();
		}

		@Override
		public void onDestroy() {
			super.onDestroy();
			visible = false;
			handler.removeCallbacks(drawRunner);
			pref.unregisterOnSharedPreferenceChangeListener(this);
		}

		@Override
		public void onVisibilityChanged(boolean visible) {
			this.visible = visible;
			if (visible) {
				drawFrame();
			} else {
				handler.removeCallbacks(drawRunner);
			}
		}

		@Override
		public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
			// speed and size are read every frame, so only other keys need a reload.
			if (!"speed".equals(key) && !"size".equals(key)) loadBitmaps();
		}

		private void loadBitmaps() {
			String bg = pref.getString("bg", null);
			background = bg == null ? null : Utility.decodeBase64(bg);
			for (int i = 0; i < faces.length; i++) {
				String face = pref.getString("face" + i, null);
				faces[i] = face == null ? Bitmap.createBitmap(new int[] {FACE_COLORS[i]}, 1, 1, Bitmap.Config.ARGB_8888)
						: Utility.decodeBase64(face);
			}
		}

		private void drawFrame() {
			SurfaceHolder holder = getSurfaceHolder();
			Canvas canvas = holder.lockCanvas();
			if (canvas != null) {
				try {
					draw(canvas);
				} finally {
					holder.unlockCanvasAndPost(canvas);
				}
			}
			// Removing any pending run before posting keeps exactly one frame scheduled when
			// onVisibilityChanged also calls drawFrame; a null canvas still reschedules.
			handler.removeCallbacks(drawRunner);
			if (visible) handler.postDelayed(drawRunner, FRAME_DELAY);
		}

		void draw(Canvas canvas) {
			int width = canvas.getWidth(), height = canvas.getHeight();
			if (background != null) {
				screen.set(0, 0, width, height);
				canvas.drawBitmap(background, null, screen, paint);
			} else {
				canvas.drawColor(Color.BLACK);
			}
			angle = (angle + pref.getInt("speed", DEFAULT_SPEED)) % 360;
			// Half the side at depth 0: on a 300x400 canvas at size 50, 300*50/200 = 75 pixels.
			float half = Math.min(width, height) * pref.getInt("size", DEFAULT_SIZE) / 200f;
			projectCorners(width / 2f, height / 2f, half);
			for (int f = 0; f < FACES.length; f++) {
				for (int k = 0; k < 4; k++) {
					dst[2 * k] = corners[2 * FACES[f][k]];
					dst[2 * k + 1] = corners[2 * FACES[f][k] + 1];
				}
				// The area is positive when the corners run clockwise on screen with y down. A
				// face turned away lists them in reverse and is skipped, as is an edge-on face at
				// 0. On a convex cube the kept faces never overlap, so no depth sort is needed.
				if (signedArea(dst) <= 0) continue; // turned away from the viewer
				Bitmap face = faces[f];
				src[2] = src[4] = face.getWidth();
				src[5] = src[7] = face.getHeight();
				matrix.setPolyToPoly(src, 0, dst, 0, 4);
				canvas.drawBitmap(face, matrix, paint);
			}
		}

		// turns the corners about the vertical axis, tilts them about the horizontal one and projects them
		private void projectCorners(float centerX, float centerY, float half) {
			// At angle 0, corner 0 (-1, -1, -1) gets x1 = -1 and z1 = -1, then y2 ≈ -0.48, z2 ≈
			// -1.33 and scale ≈ 1.5 * half, so nearer corners spread wider.
			float cos = (float) Math.cos(Math.toRadians(angle)), sin = (float) Math.sin(Math.toRadians(angle));
			for (int i = 0; i < 8; i++) {
				float x = (i & 1) == 0 ? -1 : 1, y = (i & 2) == 0 ? -1 : 1, z = (i & 4) == 0 ? -1 : 1;
				float x1 = x * cos + z * sin, z1 = z * cos - x * sin;
				float y2 = y * TILT_COS - z1 * TILT_SIN, z2 = y * TILT_SIN + z1 * TILT_COS;
				float scale = half * VIEW_DISTANCE / (VIEW_DISTANCE + z2);
				corners[2 * i] = centerX + x1 * scale;
				corners[2 * i + 1] = centerY + y2 * scale;
			}
		}

		private float signedArea(float[] quad) {
			float area = 0;
			for (int k = 0; k < 4; k++) {
				int n = (k + 1) % 4;
				// Shoelace sum, twice the area; it is not halved because only the sign matters.
				area += quad[2 * k] * quad[2 * n + 1] - quad[2 * n] * quad[2 * k + 1];
			}
			return area;
		}
	}
}
