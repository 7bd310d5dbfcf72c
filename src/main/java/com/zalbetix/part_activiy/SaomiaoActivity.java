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

import com.daldato.utils.two_dimension_code.AsyncTaskExecInterface;
import com.daldato.utils.two_dimension_code.ExposureInterface;
import com.daldato.utils.two_dimension_code.OpenCameraFactory;
import com.daldato.utils.two_dimension_code.OpenCameraInterface;
import com.daldato.utils.two_dimension_code.ResultHandler;
import com.daldato.utils.two_dimension_code.ResultHandlerFactory;
import com.ellavel.baseui.BaseActivity;
import com.daldato.citylife.zgjkyl.R;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.client.result.ResultParser;
import com.google.zxing.common.HybridBinarizer;

import java.util.EnumMap;
import java.util.EnumSet;
import java.util.Map;

/**
 * 扫描: the camera preview's frames are decoded with ZXing off the UI thread; the first code
 * found is shown as its kind (the ResultHandler's title) and its text. "重扫" scans again.
 */
public class SaomiaoActivity extends BaseActivity implements SurfaceHolder.Callback,
		Camera.PreviewCallback {

	private final OpenCameraInterface mOpenCamera = OpenCameraFactory.build();
	private final ExposureInterface mExposure = OpenCameraFactory.buildExposure();
	private final AsyncTaskExecInterface mTaskExec = new AsyncTaskExecInterface() {
		@Override
		public <T> void execute(AsyncTask<T, ?, ?> task, T... args) {
			task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, args);
		}
	};

	private static final int REQUEST_CAMERA = 11;

	private Camera mCamera;
	private SurfaceHolder mHolder;
	private boolean mHasSurface = false;
	private boolean mPreviewing = false;
	private volatile boolean mDecoding = false;
	private boolean mHasResult = false;
	private int mPreviewWidth, mPreviewHeight;
	private TextView mHint, mTypeText, mResultText;
	private ResultHandler mResultHandler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_saomiao);
		((TextView) findViewById(R.id.title_title)).setText("扫一扫");
		TextView right = (TextView) findViewById(R.id.title_btn_right);
		right.setText("重扫");
		right.setVisibility(View.GONE);
		mHint = (TextView) findViewById(R.id.saomiao_hint);
		mTypeText = (TextView) findViewById(R.id.saomiao_type);
		mResultText = (TextView) findViewById(R.id.saomiao_result);
		mHolder = ((SurfaceView) findViewById(R.id.saomiao_preview)).getHolder();
		mHolder.addCallback(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		openCamera();
	}

	@Override
	protected void onPause() {
		closeCamera();
		super.onPause();
	}

	@Override
	public void things(View v) {
		switch (v.getId()) {
		case R.id.title_back:
			finish();
			break;
		case R.id.title_btn_right:
			restartScan();
			break;
		default:
			break;
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions,
			int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		if (requestCode == REQUEST_CAMERA && grantResults.length > 0
				&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {
			mHint.setText("将二维码/条码放入框内，即可自动扫描");
			openCamera();
		}
	}

	private void openCamera() {
		if (mCamera != null) {
			return;
		}
		try {
			mCamera = mOpenCamera.open();
		} catch (RuntimeException e) {
			e.printStackTrace();
			mCamera = null;
		}
		if (mCamera == null) {
			mHint.setText("无法打开摄像头");
			// Newer systems ask the user first; the camera opens again once allowed.
			if (Build.VERSION.SDK_INT >= 23
					&& checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
				requestPermissions(new String[] { Manifest.permission.CAMERA }, REQUEST_CAMERA);
			}
			return;
		}
		try {
			Camera.Parameters parameters = mCamera.getParameters();
			mExposure.setExposure(parameters, false);
			mCamera.setParameters(parameters);
			Camera.Size size = mCamera.getParameters().getPreviewSize();
			if (size != null) {
				mPreviewWidth = size.width;
				mPreviewHeight = size.height;
			}
			mCamera.setDisplayOrientation(90);
		} catch (RuntimeException e) {
			e.printStackTrace();
		}
		mCamera.setPreviewCallback(this);
		if (mHasSurface) {
			startPreview();
		} else {
			// Frames still arrive on cameras that preview without a display.
			try {
				mCamera.startPreview();
				mPreviewing = true;
			} catch (RuntimeException e) {
				e.printStackTrace();
			}
		}
	}

	private void startPreview() {
		if (mCamera == null) {
			return;
		}
		try {
			if (mPreviewing) {
				mCamera.stopPreview();
			}
			mCamera.setPreviewDisplay(mHolder);
			mCamera.setPreviewCallback(this);
			mCamera.startPreview();
			mPreviewing = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void closeCamera() {
		if (mCamera != null) {
			try {
				mCamera.setPreviewCallback(null);
				if (mPreviewing) {
					mCamera.stopPreview();
				}
			} catch (RuntimeException e) {
				e.printStackTrace();
			}
			mCamera.release();
			mCamera = null;
			mPreviewing = false;
		}
	}

	/** The camera in use, or null when none could be opened. */
	public Camera getCamera() {
		return mCamera;
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		mHasSurface = true;
		startPreview();
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		mHasSurface = false;
	}

	/**
	 * One preview frame (NV21/YUV, luminance first). Decoding runs on a worker; frames that
	 * arrive meanwhile, or after a code was found, are skipped.
	 */
	@Override
	public void onPreviewFrame(byte[] data, Camera camera) {
		if (data == null || mDecoding || mHasResult) {
			return;
		}
		int width = mPreviewWidth;
		int height = mPreviewHeight;
		if (camera != null) {
			try {
				Camera.Size size = camera.getParameters().getPreviewSize();
				if (size != null) {
					width = size.width;
					height = size.height;
				}
			} catch (RuntimeException e) {
				// keep the size read when the camera was opened
			}
		}
		if (width <= 0 || height <= 0 || data.length < width * height) {
			return;
		}
		mDecoding = true;
		mTaskExec.execute(new DecodeTask(width, height), data);
	}

	/**
	 * Decodes one luminance-first frame of width x height; null when it holds no code.
	 */
	public static Result decode(byte[] data, int width, int height) {
		PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, width, height, 0,
				0, width, height, false);
		MultiFormatReader reader = new MultiFormatReader();
		Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(
				DecodeHintType.class);
		hints.put(DecodeHintType.POSSIBLE_FORMATS, EnumSet.of(BarcodeFormat.QR_CODE,
				BarcodeFormat.DATA_MATRIX, BarcodeFormat.EAN_13, BarcodeFormat.EAN_8,
				BarcodeFormat.UPC_A, BarcodeFormat.UPC_E, BarcodeFormat.CODE_128,
				BarcodeFormat.CODE_39));
		hints.put(DecodeHintType.CHARACTER_SET, "UTF-8");
		reader.setHints(hints);
		try {
			return reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
		} catch (ReaderException e) {
			return null;
		} finally {
			reader.reset();
		}
	}

	class DecodeTask extends AsyncTask<byte[], Void, Result> {
		private final int mWidth, mHeight;

		DecodeTask(int width, int height) {
			mWidth = width;
			mHeight = height;
		}

		@Override
		protected Result doInBackground(byte[]... params) {
			try {
				return decode(params[0], mWidth, mHeight);
			} catch (RuntimeException e) {
				e.printStackTrace();
				return null;
			}
		}

		@Override
		protected void onPostExecute(Result result) {
			mDecoding = false;
			if (result != null && !mHasResult) {
				handleDecode(result);
			}
		}
	}

	/**
	 * Shows a decoded code: the handler for its kind gives the title, the parsed result the
	 * text. Scanning stops until "重扫".
	 */
	public void handleDecode(Result rawResult) {
		mHasResult = true;
		mResultHandler = ResultHandlerFactory.makeResultHandler(this, rawResult);
		mTypeText.setText(mResultHandler.getDisplayTitle());
		mResultText.setText(ResultParser.parseResult(rawResult).getDisplayResult());
		mHint.setText("扫描成功");
		findViewById(R.id.title_btn_right).setVisibility(View.VISIBLE);
	}

	/** The handler of the last code found, or null. */
	public ResultHandler getResultHandler() {
		return mResultHandler;
	}

	/**
	 * Clears the last result and scans again.
	 */
	public void restartScan() {
		mHasResult = false;
		mResultHandler = null;
		mTypeText.setText("");
		mResultText.setText("");
		mHint.setText("将二维码/条码放入框内，即可自动扫描");
		findViewById(R.id.title_btn_right).setVisibility(View.GONE);
	}
}
