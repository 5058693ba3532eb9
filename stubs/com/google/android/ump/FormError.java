package com.google.android.ump;

/**
 * Stand-in for the User Messaging Platform's FormError. The stand-in's consent flow never fails, so none is ever
 * made.
 */
public interface FormError {
	int getErrorCode();

	String getMessage();
}
