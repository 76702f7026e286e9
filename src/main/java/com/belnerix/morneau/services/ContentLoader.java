package com.belnerix.morneau.services;

import com.belnerix.morneau.data.Section;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads the help content: the index of sections (a JSON array of objects with title, type, url,
 * description, bannerUrl and header) and the page of each section.
 */
public class ContentLoader {

	/**
	 * @return the sections of the index at the URL, or null when it can't be read
	 */
	public static List<Section> fetchSections(String url) {
		try {
			JSONArray index = new JSONArray(HTTPServices.executeHttpGet(url));
			List<Section> sections = new ArrayList<Section>(index.length());
			for (int i = 0; i < index.length(); i++) {
				JSONObject item = index.getJSONObject(i);
				Section section = new Section();
				section.setTitle(item.optString("title"));
				section.setType(item.optInt("type", Section.TYPE_HTML));
				section.setUrl(item.optString("url", null));
				section.setDescription(item.optString("description", null));
				section.setBannerUrl(item.optString("bannerUrl", null));
				section.setHeader(item.optBoolean("header"));
				sections.add(section);
			}
			return sections;
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * @return the page at the URL, or null when it can't be read; no caller asks for the
	 * compressed or cached forms that the two flags would name
	 */
	public static String download(String url, boolean compressed, boolean cached) {
		try {
			return HTTPServices.executeHttpGet(url);
		} catch (Exception e) {
			return null;
		}
	}
}
