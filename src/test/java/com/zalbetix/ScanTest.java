/*
 * Checks that the QR scanner opened from the user center decodes a camera preview frame and shows
 * the decoded text with its kind, and that the right title button empties the result. The test
 * reads the activity's camera to learn the preview size. `frame` then draws a QR code into a
 * grey-scale NV21 buffer of exactly that size. Robolectric's shadow camera hands that buffer to
 * the activity's preview callback.
 */
package com.zalbetix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;

import android.hardware.Camera;
import android.widget.TextView;

import com.daldato.citylife.zgjkyl.R;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.zalbetix.part_activiy.SaomiaoActivity;
import com.zalbetix.part_activiy.UserCenter;

public class ScanTest extends AppTestCase {

	@Test
	public void userCenterScanShowsDecodedQrCode() throws Exception {
		UserCenter center = Robolectric.buildActivity(UserCenter.class).setup().get();
		center.findViewById(R.id.txtv_user_center_secondlook_id).performClick();
		final SaomiaoActivity scan = open(center, SaomiaoActivity.class);
		// The frame must match the preview size the activity set on its camera, so the camera is
		// read from the activity's field rather than assumed.
		Camera camera = ReflectionHelpers.getField(scan, "mCamera");
		Camera.Size size = camera.getParameters().getPreviewSize();
		shadowOf(camera).invokePreviewCallback(frame("http://127.0.0.1:18080/app?id=7",
				size.width, size.height));
		assertTrue(waitFor(() -> shownTexts(scan).contains("http://127.0.0.1:18080/app?id=7")));
		assertTrue(shownTexts(scan).contains("网址"));

		// 重扫 clears the result
		scan.findViewById(R.id.title_btn_right).performClick();
		assertEquals("", ((TextView) scan.findViewById(R.id.saomiao_result)).getText().toString());
	}

	/** An NV21 preview frame: the QR code in the Y plane on white, neutral chroma. */
	private static byte[] frame(String text, int width, int height) throws Exception {
		// Leaves a white margin of 20 pixels on each side of the shorter dimension: for a 640x480
		// preview, side = 440, left = 100, top = 20.
		int side = Math.min(width, height) - 40;
		BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, side, side);
		// NV21 holds width*height luma bytes followed by width*height/2 interleaved chroma bytes:
		// 640x480 gives 307200 + 153600 = 460800.
		byte[] data = new byte[width * height * 3 / 2];
		Arrays.fill(data, (byte) 0xFF);
		// Chroma 128 is neutral, so the frame carries no colour and only the Y plane matters to
		// the decoder.
		Arrays.fill(data, width * height, data.length, (byte) 128);
		int left = (width - side) / 2, top = (height - side) / 2;
		for (int y = 0; y < side; y++) {
			for (int x = 0; x < side; x++) {
				if (matrix.get(x, y)) {
					// Dark modules get luma 0 at their row-major offset in the Y plane, shifted by
					// the centring margins.
					data[(top + y) * width + left + x] = 0;
				}
			}
		}
		return data;
	}
}
