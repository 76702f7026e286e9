package com.belnerix.morneau.services.model;

/**
 * The answer of an HTTP request: the body and the final URL reached after redirects.
 */
public class ResponseData {

	private String data;
	private String url;

	public ResponseData(String data, String url) {
		this.data = data;
		this.url = url;
	}

	public String getData() {
		return data;
	}

	public String getUrl() {
		return url;
	}
}
