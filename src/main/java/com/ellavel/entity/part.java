package com.ellavel.entity;

import java.io.Serializable;

/** One row of table part_list: a second-level tab. */
public class part implements Serializable {

	private static final long serialVersionUID = 1L;

	public String part_type;
	public String part_sa;
	public String part_name;

	public part() {
	}
}
