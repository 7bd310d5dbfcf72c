package com.ellavel.exceptions;

/** Thrown when a server reply carries no usable data; the message is meant for the user. */
public class DataException extends Exception {

	private static final long serialVersionUID = 1L;

	public DataException(String message) {
		super(message);
	}
}
