package com.zalbetix.sliding;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.daldato.citylife.zgjkyl.R;

public class Util {

	private Util() {
	}

	/** Opens the demos' project page in a browser. */
	public static void goToGitHub(Context ctx) {
		ctx.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(ctx.getString(R.string.sliding_github_url))));
	}
}
