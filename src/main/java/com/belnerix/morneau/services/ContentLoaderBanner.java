package com.belnerix.morneau.services;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads the home banners: the index at the URL is a JSON array of image URLs, each of which is
 * downloaded in order.
 */
public class ContentLoaderBanner {

	public static List<byte[]> fetchBanner(String url) throws Exception {
		JSONArray index = new JSONArray(HTTPServices.executeHttpGet(url));
		List<byte[]> banners = new ArrayList<byte[]>(index.length());
		for (int i = 0; i < index.length(); i++) {
			banners.add(HTTPServices.executeBinaryHttpGet(index.getString(i)));
		}
		return banners;
	}
}
