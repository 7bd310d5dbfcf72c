package com.utils;

/** Fixed values of the app. */
public class FinalVariable {

	/** Product id sent to the account-binding service. */
	public static final String pid = "3";

	private FinalVariable() {
	}
}
