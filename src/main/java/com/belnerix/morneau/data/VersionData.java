/*
 * Serializable holder for version and content data: service availability, banner, help and hero
 * versions and urls, organization details, activities, service codes, and articles with their
 * sections. The constructor fills all four collections with empty ones, so their getters return
 * non-null until a setter replaces them, possibly with null. Getters return the live collections,
 * so callers who change them change this object. SessionStore keeps one instance as shared state.
 */
package com.belnerix.morneau.data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

public class VersionData implements Serializable {
	/**
	 * Fixed at 1, so stored instances still read after compatible changes such as added fields;
	 * incompatible changes, such as changing a field's type, fail when read instead of failing on
	 * a UID mismatch.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * These are not final, so any code can reassign them, and they are not constant expressions,
	 * so they cannot be switch case labels.
	 */
	public static String HEALTH = "HEALTH";
	public static String FINANCE = "FINANCE";
	public static String CAREER = "CAREER";
	public static String LIFE = "LIFE";


	/**
	 * A double, unlike the int banner and help versions and the String hero version.
	 */
	private double version;
	private int serviceAvailable;
	private String serviceUnavailableMessage;
	private int bannerVersion;
	private String bannerUrl;
	private String helpUrl;
	private int helpVersion;
	private String heroBanner;
	private String heroVersion;
	private String LogoUrl;
	private List<ActivityData> myActivities;
	private boolean onlineIntakeAvailable;
	private boolean hasOnlineAccess;
	private String organizationId;
	private String organizationName;
	private String randomUrl;
	private List<String> serviceCodes;
	private boolean rightCare;
	private String organizationTelephoneNumber;
	private String telemedicineUrl;
	/**
	 * Starts as a Hashtable, which throws NullPointerException on a null key or value;
	 * setArticlesMap can swap in any Map with other rules.
	 */
	private Map<String, List<Article>> articlesMap;
	private List<ArticleSection> articleSections;

	public VersionData() {
		// The Hashtable is synchronized; the ArrayLists are not.
		articlesMap = new Hashtable<String, List<Article>>();
		articleSections = new ArrayList<ArticleSection>();
		myActivities = new ArrayList<ActivityData>();
		serviceCodes = new ArrayList<>();
	}
	
	public double getVersion() {
		return version;
	}
	public void setVersion(double version) {
		this.version = version;
	}
	public int getServiceAvailable() {
		return serviceAvailable;
	}
	public void setServiceAvailable(int serviceAvailable) {
		this.serviceAvailable = serviceAvailable;
	}
	public String getServiceUnavailableMessage() {
		return serviceUnavailableMessage;
	}
	public void setServiceUnavailableMessage(String serviceUnavailableMessage) {
		this.serviceUnavailableMessage = serviceUnavailableMessage;
	}
	public int getBannerVersion() {
		return bannerVersion;
	}
	public void setBannerVersion(int bannerVersion) {
		this.bannerVersion = bannerVersion;
	}
	public String getBannerUrl() {
		return bannerUrl;
	}
	public void setBannerUrl(String bannerUrl) {
		this.bannerUrl = bannerUrl;
	}
	public String getHelpUrl() {
		return helpUrl;
	}
	public void setHelpUrl(String helpUrl) {
		this.helpUrl = helpUrl;
	}
	public int getHelpVersion() {
		return helpVersion;
	}
	public void setHelpVersion(int helpVersion) {
		this.helpVersion = helpVersion;
	}

	public String getHeroBanner() {
		return heroBanner;
	}

	public void setHeroBanner(String heroBanner) {
		this.heroBanner = heroBanner;
	}

	public String getHeroVersion() {
		return heroVersion;
	}

	public void setHeroVersion(String heroVersion) {
		this.heroVersion = heroVersion;
	}

	public String getLogoUrl() {
		return LogoUrl;
	}
	/**
	 * No "this." is needed because the parameter name differs from the capitalized field only in
	 * case.
	 */
	public void setLogoUrl(String logoUrl) {
		LogoUrl = logoUrl;
	}
	public List<ActivityData> getMyActivities() {
		return myActivities;
	}
	public void setMyActivities(List<ActivityData> myActivities) {
		this.myActivities = myActivities;
	}
	public boolean isOnlineIntakeAvailable() {
		return onlineIntakeAvailable;
	}
	public void setOnlineIntakeAvailable(boolean onlineIntakeAvailable) {
		this.onlineIntakeAvailable = onlineIntakeAvailable;
	}

	public String getOrganizationId() {
		return organizationId;
	}

	public void setOrganizationId(String organizationId) {
		this.organizationId = organizationId;
	}

	public String getOrganizationName() {
		return organizationName;
	}

	public void setOrganizationName(String organizationName) {
		this.organizationName = organizationName;
	}

	public String getRandomUrl() {
		return randomUrl;
	}

	public void setRandomUrl(String randomUrl) {
		this.randomUrl = randomUrl;
	}

	public List<String> getServiceCodes() {
		return serviceCodes;
	}

	public void setServiceCodes(List<String> serviceCodes) {
		this.serviceCodes = serviceCodes;
	}

	public boolean isHasOnlineAccess() {
		return hasOnlineAccess;
	}

	public void setHasOnlineAccess(boolean hasOnlineAccess) {
		this.hasOnlineAccess = hasOnlineAccess;
	}

	public boolean isRightCare() {
		return rightCare;
	}

	public void setRightCare(boolean rightCare) {
		this.rightCare = rightCare;
	}

	public String getOrganizationTelephoneNumber() {
		return organizationTelephoneNumber;
	}

	public void setOrganizationTelephoneNumber(String organizationTelephoneNumber) {
		this.organizationTelephoneNumber = organizationTelephoneNumber;
	}

	/**
	 * Returns the live map, not a copy.
	 */
	public Map<String, List<Article>> getArticlesMap() {
		return articlesMap;
	}

	public void setArticlesMap(Map<String, List<Article>> articlesMap) {
		this.articlesMap = articlesMap;
	}

	public List<ArticleSection> getArticleSections() {
		return articleSections;
	}

	public void setArticleSections(List<ArticleSection> articleSections) {
		this.articleSections = articleSections;
	}

	public String getTelemedicineUrl() {
		return telemedicineUrl;
	}

	public void setTelemedicineUrl(String telemedicineUrl) {
		this.telemedicineUrl = telemedicineUrl;
	}
}
