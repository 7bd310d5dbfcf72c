// Stand-in for the QQ Connect SDK's com.tencent.tauth.Tencent (QQ sign-in and graph requests).
// It is a stand-in: it never reaches QQ and signs nobody in unless a test hands it an account in
// Tencent.testAccount: a JSONObject with "access_token", "openid", "expires_in" (seconds) and,
// optionally, "userinfo" (the reply of user/get_simple_userinfo: "nickname", "gender",
// "figureurl", "figureurl_1", "figureurl_2", "figureurl_qq_1", "figureurl_qq_2"); without it
// that request fails as without a network (onIOException).
// Without an account the login page counts as closed by the user (onCancel).
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;

public class Tencent {
	/** The QQ account the stand-in signs in; null (nobody) unless a test sets it. */
	public static JSONObject testAccount;

	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private JSONObject mAccount;
	private String mAccessToken;

	public static Tencent createInstance(String appId, Context context) {
		return new Tencent();
	}

	public boolean isSessionValid() {
		return mAccessToken != null;
	}

	/** Shows the (stand-in) login page: the account of testAccount, or a cancel. */
	public int login(Activity activity, String scope, IUiListener listener) {
		return authorize(listener);
	}

	/** Asks again for the scope: the same as login here. */
	public int reAuth(Activity activity, String scope, IUiListener listener) {
		return authorize(listener);
	}

	/** The real SDK gets the login page's answer here; the stand-in answers at once, so nothing waits. */
	public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
		return false;
	}

	private int authorize(final IUiListener listener) {
		final JSONObject account = testAccount;
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				if (account == null) {
					listener.onCancel();
					return;
				}
				try {
					JSONObject token = new JSONObject();
					token.put("ret", 0);
					token.put("openid", account.getString("openid"));
					token.put("access_token", account.getString("access_token"));
					token.put("expires_in", account.optString("expires_in", "7776000"));
					mAccount = account;
					mAccessToken = token.getString("access_token");
					listener.onComplete(token);
				} catch (JSONException e) {
					listener.onError(new UiError());
				}
			}
		});
		return 0;
	}

	/** Answers "user/get_simple_userinfo" (the one graph path the app asks) on a worker thread. */
	public void requestAsync(String graphPath, Bundle params, String httpMethod,
			final IRequestListener listener, final Object state) {
		new Thread("tencent-stand-in") {
			@Override
			public void run() {
				if (!mAccount.has("userinfo")) {
					listener.onIOException(new java.io.IOException("network unavailable"), state);
					return;
				}
				try {
					listener.onComplete(userInfo(), state);
				} catch (JSONException e) {
					listener.onJSONException(e, state);
				}
			}
		}.start();
	}

	/** The account's userinfo, as handed in, with "ret":0. */
	private JSONObject userInfo() throws JSONException {
		JSONObject reply = new JSONObject();
		JSONObject given = mAccount.optJSONObject("userinfo");
		if (given != null) {
			Iterator<String> keys = given.keys();
			while (keys.hasNext()) {
				String key = keys.next();
				reply.put(key, given.get(key));
			}
		}
		reply.put("ret", 0);
		return reply;
	}
}
