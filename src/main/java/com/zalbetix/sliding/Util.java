package com.zalbetix.sliding;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.daldato.citylife.zgjkyl.R;
import com.ellavel.loadimage.Utils;

public class Util {

	private Util() {
	}

	/** Opens the demos' project page in a browser. */
	public static void goToGitHub(Context ctx) {
		Intent intent = new Intent(Intent.ACTION_VIEW,
				Uri.parse(ctx.getString(R.string.sliding_github_url)));
		if (!(ctx instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		try {
			ctx.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			Utils.showToast(R.string.sliding_no_browser);
		}
	}
}
