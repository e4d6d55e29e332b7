package com.nornetia.gameplus.model;

/** A server answer's data of the form {"result": "...", "message": "..."}. */
public class GeneralModel {
	private String result;
	private String message;

	public String getResult() {
		return result;
	}

	public String getMessage() {
		return message;
	}
}
