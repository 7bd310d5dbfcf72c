package com.ellavel.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** One grid row holding up to a few Listitems. */
public class Pictorial implements Serializable {

	private static final long serialVersionUID = 1L;

	public List<Listitem> piclist = new ArrayList<Listitem>();

	public Pictorial() {
	}
}
