/*
 * Fills VersionData from two kinds of server text. parse walks an XML string with a pull parser
 * and, inside one named section element, reads a version number and the URL and integer version of
 * the banner and help entries. parseJSON copies a JSON response's fields into a VersionData the
 * caller already holds, then rebuilds its service codes, activities, article sections and the
 * code-to-articles map in place. The two methods share no state. Only parseJSON returns the
 * PARSE_* codes.
 */
package com.belnerix.morneau;

import com.belnerix.morneau.data.ActivityData;
import com.belnerix.morneau.data.Article;
import com.belnerix.morneau.data.ArticleSection;
import com.belnerix.morneau.data.VersionData;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class VersionParser {

    /**
     * Result codes returned by parseJSON.
     */
    public static final int PARSE_SUCCESS = 1;
    public static final int PARSE_FAILED = 2;

    public static final int PARSE_FAILED_BAD_STATUS = 3;

    /**
     * Returns null if the parser can't be created or set up, because data is only assigned after
     * setInput; a failure later in the walk returns the VersionData with whatever was set before
     * it.
     */
    public static VersionData parse(String value, String sectionTag, String entryTag) {
        InputStream in = new ByteArrayInputStream(value.getBytes());
        VersionData data = null;

        // attributeValue and tag remember the latest banner or help start tag, and text the latest
        // TEXT event, so each end tag can use them.
        String attributeValue = null;
        String tag = null;
        String text = null;
        try {
            boolean insideItem = false;

            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            XmlPullParser xpp = factory.newPullParser();

            xpp.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
            xpp.setInput(in, null);
            data = new VersionData();
            int eventType = xpp.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                String name = xpp.getName();
                switch (eventType) {
                    case XmlPullParser.START_TAG:
                        // Matching of the section and banner/help tags ignores case, while
                        // "version" and entryTag must match exactly.
                        if (sectionTag.equalsIgnoreCase(name)) {
                            insideItem = true;
                        }
                        if (insideItem) {
                            if ("banner".equalsIgnoreCase(name) || "help".equalsIgnoreCase(name)) {
                                // Only the first attribute is read, whatever its name, and it is
                                // later passed to Integer.parseInt as that entry's version.
                                attributeValue = xpp.getAttributeValue(0);
                                tag = name;
                            }
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        // Closing the section tag ends collection, and any later tags are ignored.
                        if (insideItem && sectionTag.equalsIgnoreCase(name)) {
                            insideItem = false;
                        } else {
                            if (insideItem) {
                                // Closing banner or help clears tag, so entryTag counts only when
                                // nested inside one: for <banner v="3"><url>x</url></banner> with
                                // entryTag "url", the end of url sets the banner URL to x and its
                                // version to 3, and the end of banner resets tag.
                                if (name.equalsIgnoreCase(tag)) {
                                    tag = null;
                                } else if ("version".equals(name)) {
                                    // A non-numeric value throws, and the catch below ends the
                                    // parse with the fields set so far.
                                    data.setVersion(Double.parseDouble(text));
                                } else if (name.equals(entryTag)) {
                                    if ("banner".equalsIgnoreCase(tag)) {
                                        data.setBannerUrl(text);
                                        data.setBannerVersion(Integer.parseInt(attributeValue));
                                    } else if ("help".equalsIgnoreCase(tag)) {
                                        data.setHelpUrl(text);
                                        data.setHelpVersion(Integer.parseInt(attributeValue));
                                    }
                                }
                            }
                        }
                        break;
                    case XmlPullParser.TEXT:
                        // Each TEXT event overwrites text, including whitespace between tags, so
                        // text holds the right value only at the end tag that immediately follows
                        // it.
                        text = xpp.getText();
                        break;

                    default:
                        break;
                }
                eventType = xpp.next();
            }
        } catch (Exception e) {
            // Any exception stops the walk, and the partly filled data is still returned.
            e.printStackTrace();
        } finally {
            try {
                // Errors from close are ignored so they can't replace the returned data.
                in.close();
            } catch (Exception allIsWell) {
            }
        }
        return data;
    }

    /**
     * Returns PARSE_FAILED for null data and for a response that can't be read, such as one
     * missing a required key. A Status other than 1 returns PARSE_FAILED_BAD_STATUS and leaves
     * data untouched.
     */
    public static int parseJSON(VersionData data, String value) {
        if (data == null) {
            return PARSE_FAILED;
        }
        try {
            JSONObject json = new JSONObject(value);

            // Fields are written one at a time, so a required key missing midway returns
            // PARSE_FAILED with the earlier setters already applied to data.
            if (json.getInt("Status") == 1) {
                // getString and getBoolean throw for an absent key, which makes each of these keys
                // required.
                data.setHeroBanner(json.getString("HeroBanner"));
                data.setHeroVersion(json.getString("HeroVersion"));
                data.setLogoUrl(json.getString("LogoUrl"));
                data.setOnlineIntakeAvailable(json.getBoolean("OnlineIntakeAvailable"));
                data.setOrganizationId(json.getString("OrganizationId"));
                data.setOrganizationName(json.getString("OrganizationName"));
                data.setOrganizationTelephoneNumber(json.getString("OrganizationTelephoneNumber"));
                data.setRandomUrl(json.getString("RandomURL"));
                data.setHasOnlineAccess(json.getBoolean("hasOnlineAccess"));
                data.setRightCare(json.getBoolean("rightCare"));
                // Optional: an absent key and a JSON null both store null.
                if (json.has("telemedicineURL")){
                    data.setTelemedicineUrl(json.isNull("telemedicineURL") ? null : json.getString("telemedicineURL"));
                } else {
                    data.setTelemedicineUrl(null);
                }

                JSONArray array;
                // If ServiceCodes is absent or null, the existing list stays as it was; otherwise
                // its contents are replaced.
                if (json.has("ServiceCodes") && !json.isNull("ServiceCodes")) {
                    array = json.getJSONArray("ServiceCodes");
                    List<String> serviceCodes = data.getServiceCodes();
                    serviceCodes.clear();
                    if (array != null) {
                        int length = array.length();
                        for (int i = 0; i < length; i++) {
                            String code = array.getString(i);
                            serviceCodes.add(code);
                        }
                    }
                }
                // Same rule for MyActivities: absent or null keeps the old list, otherwise it is
                // cleared and rebuilt with new ActivityData entries.
                if (json.has("MyActivities") && !json.isNull("MyActivities")) {
                    List<ActivityData> list = data.getMyActivities();
                    array = json.getJSONArray("MyActivities");
                    list.clear();
                    JSONObject item;

                    if (array != null) {
                        int length = array.length();
                        for (int i = 0; i < length; i++) {
                            item = array.getJSONObject(i);
                            ActivityData activityData = new ActivityData();
                            activityData.setDescription(item.getString("Description"));
                            activityData.setLastAccessDateTime(item.getString("LastAccessedDataTime"));
                            activityData.setOnlineToolUrl(item.getString("OnlineToolURL"));
                            activityData.setProductName(item.getString("ProductName"));
                            list.add(activityData);
                        }
                    }
                }

                //parse the sections
                array = json.getJSONArray("ArticleSections");
                List<ArticleSection> articleSections = data.getArticleSections();
                // Both collections are cleared before the loop, so a bad item partway through
                // leaves only the sections before it.
                articleSections.clear();
                Map<String, List<Article>> articlesMap = data.getArticlesMap();
                articlesMap.clear();

                JSONObject item;
                int length = array.length();
                for (int i = 0; i < length; i++) {
                    item = array.getJSONObject(i);
                    String description = item.getString("Description");
                    String id = item.getString("Id");
                    String title = item.getString("Title");
                    String code = item.getString("SectionCode");

                    // Codes are compared ignoring case and replaced by the constant's own
                    // spelling, so the map keys always equal the constants; any other code skips
                    // the whole item, which is then in neither the section list nor the map.
                    if (VersionData.CAREER.equalsIgnoreCase(code)) {
                        code = VersionData.CAREER;
                    } else if (VersionData.FINANCE.equalsIgnoreCase(code)) {
                        code = VersionData.FINANCE;
                    } else if (VersionData.HEALTH.equalsIgnoreCase(code)) {
                        code = VersionData.HEALTH;
                    } else if (VersionData.LIFE.equalsIgnoreCase(code)) {
                        code = VersionData.LIFE;
                    } else {
                        continue;
                    }

                    ArticleSection as = new ArticleSection();
                    as.setDescription(description);
                    as.setId(id);
                    as.setTitle(title);
                    as.setSectionCode(code);

                    // The same List object goes into the section and into the map, so changing one
                    // changes the other; if an item has no Articles or its Articles is null, the
                    // list stays empty.
                    List<Article> articles = new ArrayList<Article>();
                    if (item.has("Articles") && !item.isNull("Articles")) {
                        JSONArray articleItems = item.getJSONArray("Articles");
                        JSONObject articleItem;
                        int articleItemLength = articleItems.length();
                        for (int k = 0; k < articleItemLength; k++) {
                            articleItem = articleItems.getJSONObject(k);

                            Article article = new Article();
                            article.setTitle(articleItem.getString("Title"));
                            article.setId(articleItem.getString("Id"));
                            article.setType(articleItem.getString("Type"));
                            // VideoUrl and Description are optional; if the key is absent, the
                            // value is set to null.
                            if (articleItem.has("VideoUrl")) {
                                article.setVideoUrl(articleItem.getString("VideoUrl"));
                            } else {
                                article.setVideoUrl(null);
                            }

                            if (articleItem.has("Description")) {
                                article.setDescription(articleItem.getString("Description"));
                            } else {
                                article.setDescription(null);
                            }
                            articles.add(article);
                        }
                    }
                    as.setArticles(articles);
                    articleSections.add(as);
                    // A repeated section code adds a second section, but the map keeps only the
                    // last one's articles.
                    articlesMap.put(code, articles);
                }
            } else {
                return PARSE_FAILED_BAD_STATUS;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return PARSE_FAILED;
        }

        return PARSE_SUCCESS;
    }
}
