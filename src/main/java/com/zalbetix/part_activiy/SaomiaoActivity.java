/*
 * Scans a 2D code from the live camera preview and shows what it found. The camera is opened in
 * onResume, and again once the camera permission is granted, and it is released in onPause. The
 * preview starts when the camera opens and again when the surface is created, if the camera is
 * open by then. Each preview frame reaches onPreviewFrame, which starts at most one DecodeTask at
 * a time on the thread pool. That task's onPostExecute clears mDecoding and hands the first hit to
 * handleDecode. mDecoding and mHasResult decide which frames get decoded, and the rescan button
 * clears mHasResult.
 */
package com.zalbetix.part_activiy;

import android.Manifest;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.daldato.utils.two_dimension_code.OpenCameraManager;
import com.daldato.utils.two_dimension_code.ResultHandlerFactory;
import com.ellavel.baseui.BaseActivity;
import com.daldato.citylife.zgjkyl.R;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.client.result.ResultParser;
import com.google.zxing.common.HybridBinarizer;

/**
 * 扫描: the camera preview's frames are decoded with ZXing off the UI thread; the first code
 * found is shown as its kind (the ResultHandler's title) and its text. "重扫" scans again.
 */
public class SaomiaoActivity extends BaseActivity implements SurfaceHolder.Callback,
		Camera.PreviewCallback {

	/**
	 * Request code passed with the camera permission prompt.
	 */
	private static final int REQUEST_CAMERA = 11;

	private Camera mCamera;
	private SurfaceHolder mHolder;
	/**
	 * True from the moment a frame is handed to a DecodeTask until that task's onPostExecute, so
	 * at most one frame is decoded at a time.
	 */
	private boolean mDecoding = false;
	/**
	 * Set once a code is shown; while it is true every frame is skipped, and only the rescan
	 * button clears it.
	 */
	private boolean mHasResult = false;
	private TextView mTypeText, mResultText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before content is set, so this comes first; the title
		// bar is drawn from the layout instead.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_saomiao);
		((TextView) findViewById(R.id.title_title)).setText("扫一扫");
		TextView right = (TextView) findViewById(R.id.title_btn_right);
		right.setText("重扫");
		// The rescan button stays hidden until handleDecode shows a result.
		right.setVisibility(View.GONE);
		mTypeText = (TextView) findViewById(R.id.saomiao_type);
		mResultText = (TextView) findViewById(R.id.saomiao_result);
		mHolder = ((SurfaceView) findViewById(R.id.saomiao_preview)).getHolder();
		// With this callback, surfaceCreated can start the preview if the camera was opened before
		// the surface existed.
		mHolder.addCallback(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// openCamera returns at once when a camera is already held, so repeated resumes never open
		// it twice.
		openCamera();
	}

	@Override
	protected void onPause() {
		if (mCamera != null) {
			// The callback is cleared before release so no frame arrives for a released camera;
			// nulling mCamera lets the next onResume open a fresh one.
			mCamera.setPreviewCallback(null);
			mCamera.stopPreview();
			mCamera.release();
			mCamera = null;
		}
		super.onPause();
	}

	@Override
	public void things(View v) {
		switch (v.getId()) {
		case R.id.title_back:
			finish();
			break;
		case R.id.title_btn_right:
			// 重扫: clear the last result and scan again
			mHasResult = false;
			mTypeText.setText("");
			mResultText.setText("");
			// v is the rescan button itself, so it hides again until the next code is found.
			v.setVisibility(View.GONE);
			break;
		default:
			break;
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions,
			int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Only the first entry is checked because a single permission is requested; after a denial
		// mCamera stays null and the next onResume tries again.
		if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
			openCamera();
		}
	}

	private void openCamera() {
		// Guards against onResume and the permission callback both opening the camera.
		if (mCamera != null) {
			return;
		}
		try {
			mCamera = OpenCameraManager.build().open();
		} catch (RuntimeException e) {
			// Newer systems ask the user first; the camera opens once allowed.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
				requestPermissions(new String[] { Manifest.permission.CAMERA }, REQUEST_CAMERA);
			}
			// On systems older than M the failure is left as it is, with no camera and no preview.
			return;
		}
		// Only the displayed preview is turned 90 degrees for a portrait screen; the frame bytes
		// keep the sensor's width-by-height layout that the decoder reads.
		mCamera.setDisplayOrientation(90);
		mCamera.setPreviewCallback(this);
		startPreview();
	}

	private void startPreview() {
		try {
			// Errors are printed and the preview is still started; surfaceCreated repeats both
			// steps once the surface exists.
			mCamera.setPreviewDisplay(mHolder);
		} catch (Exception e) {
			e.printStackTrace();
		}
		mCamera.startPreview();
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// The camera may not be open yet, for example while permission is pending, and then
		// openCamera starts the preview itself later.
		if (mCamera != null) {
			startPreview();
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
	}

	/**
	 * One preview frame (NV21, luminance first). Decoding runs on a worker; frames that arrive
	 * meanwhile, or after a code was found, are skipped.
	 */
	@Override
	public void onPreviewFrame(byte[] data, Camera camera) {
		// Skips frames while a decode is running or a result is shown, so a fast preview rate
		// never piles up tasks.
		if (mDecoding || mHasResult) {
			return;
		}
		// The luminance plane is width times height bytes at the start of the NV21 buffer: a
		// 640x480 preview gives 307200 luminance bytes out of 460800.
		Camera.Size size = camera.getParameters().getPreviewSize();
		mDecoding = true;
		// The thread pool executor keeps decoding from queuing behind other AsyncTasks on the
		// default serial executor.
		new DecodeTask(size.width, size.height).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
				data);
	}

	class DecodeTask extends AsyncTask<byte[], Void, Result> {
		private final int mWidth, mHeight;

		DecodeTask(int width, int height) {
			mWidth = width;
			mHeight = height;
		}

		@Override
		protected Result doInBackground(byte[]... params) {
			// The crop covers the whole frame (left 0, top 0, full width and height), and false
			// means no horizontal flip.
			PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(params[0], mWidth,
					mHeight, 0, 0, mWidth, mHeight, false);
			try {
				// MultiFormatReader tries each format it supports; a new reader per frame keeps
				// tasks from sharing reader state.
				return new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(source)));
			} catch (ReaderException e) {
				// No readable code in this frame (not found, checksum or format failure); null
				// makes onPostExecute wait for a later frame.
				return null;
			}
		}

		@Override
		protected void onPostExecute(Result result) {
			// Cleared whatever the outcome, so the next preview frame can start a new task.
			mDecoding = false;
			// The second check keeps a late result from replacing one that is already displayed.
			if (result != null && !mHasResult) {
				handleDecode(result);
			}
		}
	}

	/**
	 * Shows a decoded code: the handler for its kind gives the title, the parsed result the
	 * text. Scanning stops until "重扫".
	 */
	private void handleDecode(Result rawResult) {
		// Set before the views change so that onPreviewFrame skips every frame from here on.
		mHasResult = true;
		mTypeText.setText(ResultHandlerFactory.makeResultHandler(this, rawResult).getDisplayTitle());
		// ResultParser picks ZXing's parsed type (URI, contact, plain text and so on), and
		// getDisplayResult formats it as text.
		mResultText.setText(ResultParser.parseResult(rawResult).getDisplayResult());
		// Shows the rescan button; its click in things resets the screen.
		findViewById(R.id.title_btn_right).setVisibility(View.VISIBLE);
	}
}
