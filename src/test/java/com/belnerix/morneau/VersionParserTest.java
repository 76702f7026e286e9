/*
 * Checks VersionParser's two inputs: the XML version file, read for one device and one language,
 * and the JSON version information, whose parse fills a VersionData and returns a status code.
 */
package com.belnerix.morneau;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.belnerix.morneau.data.VersionData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The version file and the version information that start-up reads. */
@RunWith(RobolectricTestRunner.class)
public class VersionParserTest {

	@Test
	public void versionFileIsReadForTheDeviceAndLanguageOnly() {
		// The iphone block has its own help entry, and the android banner lists French before
		// English, so reading the wrong device or the first language would change the asserted
		// URLs; the v attributes carry the banner and help versions.
		String file = "<versions><iphone><version>9.0</version><help v=\"7\"><en>ios</en></help></iphone>"
				+ "<android><version>5.1</version><banner v=\"3\"><fr>b-fr</fr><en>b-en</en></banner>"
				+ "<help v=\"2\"><en>h-en</en></help></android></versions>";
		VersionData data = VersionParser.parse(file, "android", "en");
		assertEquals(5.1, data.getVersion(), 0);
		assertEquals("b-en", data.getBannerUrl());
		assertEquals(3, data.getBannerVersion());
		assertEquals("h-en", data.getHelpUrl());
		assertEquals(2, data.getHelpVersion());
	}

	@Test
	public void versionInfoKeepsKnownSectionsAndRejectsABadStatusOrAMissingKey() {
		VersionData data = new VersionData();
		// Of the two sections only the one coded health is kept and SPORT is dropped, so one
		// section remains and its video article is listed under VersionData.HEALTH.
		String info = "{\"Status\":1,\"HeroBanner\":\"h\",\"HeroVersion\":\"1\",\"LogoUrl\":\"l\",\"OnlineIntakeAvailable\":true,"
				+ "\"OrganizationId\":\"100\",\"OrganizationName\":\"Org\",\"OrganizationTelephoneNumber\":\"1-800\",\"RandomURL\":\"r\","
				+ "\"hasOnlineAccess\":true,\"rightCare\":false,\"ArticleSections\":["
				+ "{\"Id\":\"1\",\"Title\":\"Health\",\"Description\":\"d\",\"SectionCode\":\"health\",\"Articles\":[{\"Id\":\"7\",\"Title\":\"A\",\"Type\":\"Video\",\"VideoUrl\":\"v\"}]},"
				+ "{\"Id\":\"9\",\"Title\":\"Other\",\"Description\":\"d\",\"SectionCode\":\"SPORT\"}]}";
		assertEquals(VersionParser.PARSE_SUCCESS, VersionParser.parseJSON(data, info));
		assertEquals("Org", data.getOrganizationName());
		assertNull(data.getTelemedicineUrl());
		assertEquals(1, data.getArticleSections().size());
		assertEquals("v", data.getArticlesMap().get(VersionData.HEALTH).get(0).getVideoUrl());

		// A Status of 2 returns PARSE_FAILED_BAD_STATUS, and the organization name from the
		// earlier parse is still there; removing LogoUrl alone makes the same payload return
		// PARSE_FAILED.
		assertEquals(VersionParser.PARSE_FAILED_BAD_STATUS, VersionParser.parseJSON(data, "{\"Status\":2}"));
		assertEquals("Org", data.getOrganizationName());
		assertEquals(VersionParser.PARSE_FAILED, VersionParser.parseJSON(data, info.replace("\"LogoUrl\":\"l\",", "")));
	}
}
