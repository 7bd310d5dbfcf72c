package com.zalbetix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.widget.TextView;

import com.daldato.citylife.zgjkyl.R;
import com.daldato.utils.two_dimension_code.ResultHandlerFactory;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.zalbetix.part_activiy.SaomiaoActivity;
import com.zalbetix.part_activiy.UserCenter;

public class ScanTest extends AppTestCase {

	@Test
	public void userCenterScanShowsDecodedQrCode() throws Exception {
		UserCenter center = Robolectric.buildActivity(UserCenter.class).setup().get();
		center.findViewById(R.id.txtv_user_center_secondlook_id).performClick();
		Intent intent = shadowOf(center).getNextStartedActivity();
		final SaomiaoActivity scan = Robolectric.buildActivity(SaomiaoActivity.class, intent)
				.setup().get();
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
		int side = Math.min(width, height) - 40;
		BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, side, side);
		byte[] data = new byte[width * height * 3 / 2];
		Arrays.fill(data, (byte) 0xFF);
		Arrays.fill(data, width * height, data.length, (byte) 128);
		int left = (width - side) / 2, top = (height - side) / 2;
		for (int y = 0; y < side; y++) {
			for (int x = 0; x < side; x++) {
				if (matrix.get(x, y)) {
					data[(top + y) * width + left + x] = 0;
				}
			}
		}
		return data;
	}

	@Test
	public void handlerFollowsResultKind() {
		Activity activity = Robolectric.buildActivity(Activity.class).get();
		String[][] cases = {
				{ "tel:02363001234", "result_tel" },
				{ "mailto:a@b.example", "result_email_address" },
				{ "geo:29.56,106.55", "result_geo" },
				{ "WIFI:S:cafe;T:WPA;P:secret;;", "result_wifi" },
				{ "smsto:10086:hi", "result_sms" },
				{ "BEGIN:VCARD\nN:Li\nTEL:123\nEND:VCARD", "result_address_book" },
				{ "BEGIN:VEVENT\nSUMMARY:Meet\nDTSTART:20240101T100000Z\nEND:VEVENT", "result_calendar" },
				{ "just words", "result_text" } };
		for (String[] c : cases) {
			assertEquals(c[0], c[1], title(activity, c[0], BarcodeFormat.QR_CODE));
		}
		assertEquals("result_isbn", title(activity, "9787115275790", BarcodeFormat.EAN_13));
		assertEquals("result_product", title(activity, "6901234567892", BarcodeFormat.EAN_13));
	}

	private static String title(Activity activity, String text, BarcodeFormat format) {
		Result result = new Result(text, null, null, format);
		return activity.getResources().getResourceEntryName(
				ResultHandlerFactory.makeResultHandler(activity, result).getDisplayTitle());
	}
}
