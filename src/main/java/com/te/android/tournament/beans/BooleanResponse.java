/*
 * Carries a yes/no result with an optional message and code. The constructors fill progressively
 * more of these fields.
 */
package com.te.android.tournament.beans;

import com.google.gson.annotations.Expose;

public class BooleanResponse {

	@Expose
	public boolean response;

	@Expose
	public String message;
	@Expose
	public String code;

	/**
	 * Leaves response false and both strings null, which is the state Gson starts from when
	 * deserializing.
	 */
	public BooleanResponse() {

	}

	public BooleanResponse(boolean response) {
		this.response = response;
	}

	public BooleanResponse(boolean response, String message) {
		this.response = response;
		this.message = message;
	}
	public BooleanResponse(boolean response, String message, String code) {
		this.response = response;
		this.message = message;
		this.code=code;
	}

	public void setResponse(boolean response) {
		this.response = response;
	}

	public boolean isResponse() {
		return response;
	}
}
