/*
 * Shows the detail screen for one service picked in MyServicesActivity. The integer "position"
 * extra is an index into SERVICE_CODES there. The same index picks the banner from IMAGES, the
 * title from MyServicesActivity.TITLES and the text from DESCRIPTIONS, so all these arrays must
 * keep the same order. The title also becomes the window title and the first LoggingTask argument,
 * and the action bar's home button closes the screen.
 */
package com.belnerix.morneau.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.TextView;

import com.belnerix.morneau.task.LoggingTask;

public class MyServiceDetailActivity extends Activity {

  /**
   * Banners in MyServicesActivity.SERVICE_CODES order. The resource numbers skip 18, so index 16
   * (LIFESPEAK) uses banner17 and index 17 (CHILDREN_SUPPORT_SOLUTION) uses banner19.
   */
  public static int[] IMAGES = new int[] { R.drawable.my_service_detail_banner1, R.drawable.my_service_detail_banner2,
                                          R.drawable.my_service_detail_banner3, R.drawable.my_service_detail_banner4,
                                          R.drawable.my_service_detail_banner5, R.drawable.my_service_detail_banner6,
                                          R.drawable.my_service_detail_banner7, R.drawable.my_service_detail_banner8,
                                          R.drawable.my_service_detail_banner9, R.drawable.my_service_detail_banner10,
                                          R.drawable.my_service_detail_banner11, R.drawable.my_service_detail_banner12,
                                          R.drawable.my_service_detail_banner13, R.drawable.my_service_detail_banner14,
                                          R.drawable.my_service_detail_banner14, R.drawable.my_service_detail_banner16,
                                          R.drawable.my_service_detail_banner17,
                                          R.drawable.my_service_detail_banner19, R.drawable.my_service_detail_banner20,
                                          R.drawable.my_service_detail_banner21, R.drawable.my_service_detail_banner22 };

  /**
   * Long description for each service index. For example, index 0 (PROFESSIONAL_COUNSELLING) gives
   * title_1_ext, and index 17 gives the _19 resource because the numbering skips 18.
   */
  public static int[] DESCRIPTIONS =
      new int[] { R.string.screen_eap_service_detail_title_1_ext, R.string.screen_eap_service_detail_title_2_ext,
                  R.string.screen_eap_service_detail_title_3_ext, R.string.screen_eap_service_detail_title_4_ext,
                  R.string.screen_eap_service_detail_title_5_ext, R.string.screen_eap_service_detail_title_6_ext,
                  R.string.screen_eap_service_detail_title_7_ext, R.string.screen_eap_service_detail_title_8_ext,
                  R.string.screen_eap_service_detail_title_9_ext, R.string.screen_eap_service_detail_title_10_ext,
                  R.string.screen_eap_service_detail_title_11_ext, R.string.screen_eap_service_detail_title_12_ext,
                  R.string.screen_eap_service_detail_title_13_ext, R.string.screen_eap_service_detail_title_14_ext,
                  R.string.screen_eap_service_detail_title_15_ext, R.string.screen_eap_service_detail_title_16_ext,
                  R.string.screen_eap_service_detail_title_17_ext, R.string.screen_eap_service_detail_title_19_ext,
                  R.string.screen_eap_service_detail_title_20_ext, R.string.screen_eap_service_detail_title_21_ext,
                  R.string.screen_eap_service_detail_title_22_ext };

  public static int[] NOTES = new int[] { R.string.screen_eap_service_detail_note_1, R.string.screen_eap_service_detail_note_2,
                                         R.string.screen_eap_service_detail_note_3, R.string.screen_eap_service_detail_note_4,
                                         R.string.screen_eap_service_detail_note_5, R.string.screen_eap_service_detail_note_6,
                                         R.string.screen_eap_service_detail_note_7, R.string.screen_eap_service_detail_note_7,
                                         R.string.screen_eap_service_detail_note_7, R.string.screen_eap_service_detail_note_7,
                                         R.string.screen_eap_service_detail_note_7, R.string.screen_eap_service_detail_note_7,
                                         R.string.screen_eap_service_detail_note_7, R.string.screen_eap_service_detail_note_7,
                                         R.string.screen_eap_service_detail_note_7, R.string.screen_eap_service_detail_note_7,
                                         R.string.screen_eap_service_detail_note_7, R.string.screen_eap_service_detail_note_7,
                                         R.string.screen_eap_service_detail_note_7, R.string.screen_eap_service_detail_note_7,
                                         R.string.screen_eap_service_detail_note_7, R.string.screen_eap_service_detail_note_7 };

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setContentView(R.layout.screen_eap_service_detail);

    // Shows the up affordance on the action bar; tapping it reaches onOptionsItemSelected as
    // android.R.id.home.
    getActionBar().setDisplayHomeAsUpEnabled(true);
    getActionBar().setHomeButtonEnabled(true);

    Intent intent = this.getIntent();
    // Without extras, nothing is filled in and nothing is logged. With extras but no "position"
    // key, getInt returns 0 and the first service is shown. A position outside 0 to 20 throws
    // ArrayIndexOutOfBoundsException on the 21-entry arrays.
    if (intent.getExtras() != null) {
      int position = (intent.getExtras().getInt("position"));
      ImageView iv = (ImageView) this.findViewById(R.id.eap_service_detail_sr_heading_image);
      iv.setImageResource(IMAGES[position]);

      TextView tv = (TextView) this.findViewById(R.id.eap_service_detail_sr_title);
      String title = getResources().getString(MyServicesActivity.TITLES[position]);
      tv.setText(title);
      // The resolved title also replaces the activity title, so the action bar matches the heading
      // text.
      setTitle(title);

      tv = (TextView) this.findViewById(R.id.eap_service_detail_sr_descritpion);
      String description = getResources().getString(DESCRIPTIONS[position]);
      tv.setText(description);

      LoggingTask logTask = new LoggingTask();
      // The title string resolved from resources is the first logging argument, so the logged
      // label follows the app's resource configuration.
      logTask.execute(title, "MyServices", LoggingTask.LOGGING_URL);
    }

  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    // Home finishes this activity to go back to the list. The super call still runs, and its
    // result is returned.
    if (item.getItemId() == android.R.id.home) {
      finish();
    }
    return super.onOptionsItemSelected(item);
  }
}
