/*
 * Limits typed text to a signed whole number: the platform digit filter with sign support runs
 * first, and then a minus sign is refused at any position after the first. One shared instance is
 * created on first request and reused after that.
 */
package com.te.android.bean;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.DigitsKeyListener;

public class SignedNumberKeyListener extends DigitsKeyListener {

	private SignedNumberKeyListener() {
		// The first flag allows a sign and the second rejects a decimal point.
		super(true, false);
	}

	/**
	 * Creates the shared listener on the first call and returns that same object on every later
	 * call.
	 */
	public static SignedNumberKeyListener getInstance() {
		if (sInstance != null)
			return sInstance;

		sInstance = new SignedNumberKeyListener();
		return sInstance;
	}

	@Override
	public CharSequence filter(CharSequence source, int start, int end,
			Spanned dest, int dstart, int dend) {
		CharSequence out = super.filter(source, start, end, dest, dstart, dend);

		// If we have a character that will be added to the string
		if (out != null) {
			// From here on, the checks look at the text the parent filter would insert, not the
			// raw keystrokes.
			source = out;
			start = 0;
			end = out.length();
		}

		// A minus sign is only allowed at the very start
		if (dstart > 0) {
			if (source.equals("-")) {
				SpannableStringBuilder filteredStringBuilder = new SpannableStringBuilder(
						source, start, end);
				// Deleting the whole copied range leaves an empty replacement, so the minus is
				// dropped.
				filteredStringBuilder.delete(start, end);

				if (filteredStringBuilder != null)
					return filteredStringBuilder;
			}
		}

		if (out != null) {
			return out;
		} else {
			// Under the input filter contract, null keeps the original source unchanged.
			return null;
		}
	}

	private static SignedNumberKeyListener sInstance;
}
