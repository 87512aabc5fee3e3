/*
 * Runs a full-screen preview from the camera at its highest zoom. onResume opens the camera and
 * raises the zoom. Once the SurfaceView's surface exists, its holder calls surfaceCreated, which
 * attaches and starts the preview. onPause stops and releases the camera and sets cam back to
 * null, which the null check in surfaceCreated relies on.
 */
package com.lordatia.advancedflashlight;

import android.app.Activity;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.Window;
import android.view.WindowManager;

import java.io.IOException;

/**
 * Shows the camera preview at the camera's maximum zoom, so the screen works as a magnifier.
 */
public class MagnifierActivity extends Activity implements SurfaceHolder.Callback {

	/**
	 * Non-null only between onResume and onPause.
	 */
	Camera cam = null;
	SurfaceHolder previewHolder;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_magnifier);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		previewHolder = ((SurfaceView) findViewById(R.id.magnifierView)).getHolder();
		previewHolder.addCallback(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		cam = Camera.open();
		Camera.Parameters params = cam.getParameters();
		if (params.isZoomSupported()) {
			params.setZoom(params.getMaxZoom());
			// Changes to a Parameters object take effect only through setParameters; with a
			// maximum of 30, the zoom index becomes 30.
			cam.setParameters(params);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		cam.stopPreview();
		cam.release();
		cam = null;
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// The preview can only be shown once the surface exists.
		if (cam != null) {
			try {
				cam.setPreviewDisplay(holder);
				cam.startPreview();
			} catch (IOException e) {
			}
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
	}
}
