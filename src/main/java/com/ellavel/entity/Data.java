package com.ellavel.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The result of one parse or load. {@code list} is deliberately raw: the same Data carries
 * Listitems or, after packing, Pictorial rows.
 */
@SuppressWarnings("rawtypes")
public class Data implements Serializable {

	private static final long serialVersionUID = 1L;

	/** The page's rows; never null after construction. */
	public List list = new ArrayList();
	/** A total count (countNum / num). */
	public String count;
	/** The server's responseCode as text. */
	public String responseCode;
	/** A total shown as text (comment count). */
	public String total;
	/** Load-more state from the JSON "def" field. */
	public int loadmorestate;

	public Data() {
	}
}
