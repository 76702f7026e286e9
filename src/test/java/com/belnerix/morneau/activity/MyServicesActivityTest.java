/*
 * Tests the My services list reached from Home. services launches Home for a stored country and
 * follows the activity its button starts. titles inflates each row through the adapter to read its
 * title view. The Canadian test opens every row in turn and checks that the detail page's title
 * and banner image match the tapped service. The US test expects the same list without
 * Naturopathic services and Stress coaching.
 */
package com.belnerix.morneau.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.belnerix.morneau.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

/** My services: the services of the version data for the user's country, each with its own page. */
@RunWith(RobolectricTestRunner.class)
public class MyServicesActivityTest {

	@Before
	public void reset() {
		HomeSteps.reset();
	}

	private static MyServicesActivity services(String country) {
		MyEAPTestActivity home = HomeSteps.launch(country).get();
		home.findViewById(R.id.myservicesButton).performClick();
		return TestSupport.follow(home, MyServicesActivity.class);
	}

	/** The row titles, in order. */
	private static String titles(ListView list) {
		StringBuilder titles = new StringBuilder();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// getView with a null convert view inflates a fresh row each time, so titles are read
			// without the list having laid out its rows.
			TextView title = (TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.row_layout_eap_services_title);
			titles.append(title.getText()).append(';');
		}
		return titles.toString();
	}

	@Test
	public void eachServiceOpensWithItsOwnTitleAndImage() {
		MyServicesActivity services = services("CA");
		assertEquals("My services", services.getTitle());
		ListView list = (ListView) services.findViewById(R.id.eap_services_sr_list);
		assertEquals("Professional counselling;Family support;Financial support;Legal support;Naturopathic services;"
				+ "Nutrition support;Stress coaching;Video library;Career counselling;Health risk assessment;", titles(list));
		assertTrue(TestSupport.text(services).contains("Professional counselling\n"
				+ "Short-term counselling with a professional, in person, by phone, by video or online."));

		// The loop is driven by the row titles, so the details opened follow the list's count and
		// order.
		String[] rows = titles(list).split(";");
		MyServiceDetailActivity detail = null;
		for (int i = 0; i < rows.length; i++) {
			list.performItemClick(null, i, i);
			Intent open = HomeSteps.started(services);
			// Each started intent is built into a live detail page; detail keeps the last, Health
			// risk assessment, for the description check after the loop.
			detail = Robolectric.buildActivity(MyServiceDetailActivity.class, open).setup().get();
			assertEquals(rows[i], TestSupport.text(detail, R.id.eap_service_detail_sr_title));
			assertEquals(rows[i], detail.getTitle());
			// The page's image has the number of the service's title.
			int title = MyServicesActivity.TITLES[open.getIntExtra("position", -1)];
			String number = services.getResources().getResourceEntryName(title).replace("screen_eap_services_title_", "");
			// getCreatedFromResId is Robolectric's record of the resource the drawable was loaded
			// from.
			int image = Shadows.shadowOf(((ImageView) detail.findViewById(R.id.eap_service_detail_sr_heading_image))
					.getDrawable()).getCreatedFromResId();
			assertEquals("my_service_detail_banner" + number, services.getResources().getResourceEntryName(image));
		}
		assertEquals("Answer a short questionnaire about your habits and receive a report on your health risks with advice "
				+ "to lower them.", TestSupport.text(detail, R.id.eap_service_detail_sr_descritpion));
		HomeSteps.logged("Home", "MyServices");
		// The service title is logged form-encoded, with plus signs for spaces.
		HomeSteps.logged("Health+risk+assessment", "MyServices");
	}

	@Test
	public void someServicesAreCanadianOnly() {
		assertEquals("Professional counselling;Family support;Financial support;Legal support;Nutrition support;"
				+ "Video library;Career counselling;Health risk assessment;",
				titles((ListView) services("US").findViewById(R.id.eap_services_sr_list)));
	}
}
