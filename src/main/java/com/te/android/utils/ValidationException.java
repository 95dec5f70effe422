/*
 * An unchecked exception that carries a validation message, a validity flag and, optionally, the
 * EditText to focus. getMessage returns the stored text because super() receives no message.
 */
package com.te.android.utils;

import android.widget.EditText;

public class ValidationException extends RuntimeException {
	private String message;
	private EditText focus;
	/**
	 * False unless a constructor passes otherwise.
	 */
	private boolean valid = false;

	public ValidationException(final String message, final boolean valid) {
		super();
		this.message = message;
		this.valid = valid;
	}

	public ValidationException(final String message, final boolean valid,
			final EditText focus) {
		super();
		this.message = message;
		this.valid = valid;
		// Only the three-argument constructor sets this. After the two-argument one, getFocus
		// returns null.
		this.focus = focus;
	}

	@Override
	public String getMessage() {
		return message;
	}

	public boolean isValid() {
		return valid;
	}

	public EditText getFocus() {
		return focus;
	}
}
