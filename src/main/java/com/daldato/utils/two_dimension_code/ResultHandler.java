package com.daldato.utils.two_dimension_code;

import android.app.Activity;

import com.google.zxing.Result;
import com.google.zxing.client.result.ParsedResult;

/**
 * Base of the scan result handlers: each kind of decoded content (text, link, phone number...)
 * gets a subclass that names its kind through {@link #getDisplayTitle()}.
 */
public abstract class ResultHandler {

	private final Activity mActivity;
	private final ParsedResult mResult;
	private final Result mRawResult;

	protected ResultHandler(Activity activity, ParsedResult result) {
		this(activity, result, null);
	}

	protected ResultHandler(Activity activity, ParsedResult result, Result rawResult) {
		this.mActivity = activity;
		this.mResult = result;
		this.mRawResult = rawResult;
	}

	/**
	 * The parsed content of the scan.
	 */
	public ParsedResult getResult() {
		return mResult;
	}

	/**
	 * The raw decoder result; null for handlers built without it.
	 */
	public Result getRawResult() {
		return mRawResult;
	}

	public Activity getActivity() {
		return mActivity;
	}

	/**
	 * The text shown for the scan: the parsed result's display form.
	 */
	public CharSequence getDisplayContents() {
		String contents = mResult.getDisplayResult();
		return contents == null ? "" : contents.replace("\r", "");
	}

	/**
	 * A string resource id naming the kind of content.
	 */
	public abstract int getDisplayTitle();

}
