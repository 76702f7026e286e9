/*
 * Lists the services enabled for the current session and opens a detail screen for the one tapped.
 * SERVICE_CODES fixes an index for each known code, and initializeServiceMap turns it into the
 * static serviceCodesMap. TITLES, DESCRIPTION and IMAGES here, plus the arrays in
 * MyServiceDetailActivity, are all read by that index. onCreate filters the codes from
 * SessionStore's version data by the map and by country rules. MyServicesArrayAdapter then draws
 * each kept code, and the click listener sends the code's index to MyServiceDetailActivity as the
 * "position" extra. The map must be built before the filter and the adapter use it.
 */
package com.belnerix.morneau.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.belnerix.morneau.data.SessionStore;
import com.belnerix.morneau.data.UserSession;
import com.belnerix.morneau.task.LoggingTask;
import com.belnerix.morneau.util.ImageUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MyServicesActivity extends BaseActivity {

  /**
   * Static and shared by every instance. It maps each SERVICE_CODES entry to its index, for
   * example LEGAL_SUPPORT to 4, and stays empty until initializeServiceMap runs.
   */
  public static HashMap<String, Integer> serviceCodesMap = new HashMap<String, Integer>();

  /**
   * A code's position here is the index used by every parallel array. Adding, removing or
   * reordering an entry needs the same change in TITLES, DESCRIPTION, IMAGES and the arrays in
   * MyServiceDetailActivity.
   */
  public static String[] SERVICE_CODES =
      new String[] { "PROFESSIONAL_COUNSELLING", "FAMILY_SUPPORT", "FINANCIAL_SUPPORT", "HEALTH_COACHING",
                    "LEGAL_SUPPORT", "NATUROPATHIC_SERVICES", "NUTRITION_SUPPORT", "FITNESS_SUPPORT",
                    "STRESS_COACH_CONNECTS", "SEPARATION_AND_DIVORCE", "SMOKING_CESSATION", "FINANCIAL_PLANNING_SERVICE",
                    "ENHANCING_YOUR_RELATIONSHIP", "TEAM_FITNESS_WORKS", "HEALTH_WEIGHT_MANAGEMENT",
                    "20_20_HEALTH_INSIGHTS", "LIFESPEAK", "CHILDREN_SUPPORT_SOLUTION", "ONLNE_SEMINAR_LIBRARY",
                    "CAREER_COUNSELLING", "THI_DISCOVERY" };

  /*--------------------------------------------------------------------------------------
   * This list contains the title keys to display the services.
   *-------------------------------------------------------------------------------------*/
  public static int[] TITLES = new int[] { R.string.screen_eap_services_title_1, R.string.screen_eap_services_title_2,
                                          R.string.screen_eap_services_title_3, R.string.screen_eap_services_title_4,
                                          R.string.screen_eap_services_title_5, R.string.screen_eap_services_title_6,
                                          R.string.screen_eap_services_title_7, R.string.screen_eap_services_title_8,
                                          R.string.screen_eap_services_title_9, R.string.screen_eap_services_title_10,
                                          R.string.screen_eap_services_title_11, R.string.screen_eap_services_title_12,
                                          R.string.screen_eap_services_title_13, R.string.screen_eap_services_title_14,
                                          R.string.screen_eap_services_title_15, R.string.screen_eap_services_title_16,
                                          R.string.screen_eap_services_title_17, R.string.screen_eap_services_title_19,
                                          R.string.screen_eap_services_title_20, R.string.screen_eap_services_title_21,
                                          R.string.screen_eap_services_title_22 };

  /**
   * Short description for each service, shown in the list rows; the detail screen reads the _ext
   * variants instead.
   */
  public static int[] DESCRIPTION =
      new int[] { R.string.screen_eap_service_detail_title_1, R.string.screen_eap_service_detail_title_2,
                  R.string.screen_eap_service_detail_title_3, R.string.screen_eap_service_detail_title_4,
                  R.string.screen_eap_service_detail_title_5, R.string.screen_eap_service_detail_title_6,
                  R.string.screen_eap_service_detail_title_7, R.string.screen_eap_service_detail_title_8,
                  R.string.screen_eap_service_detail_title_9, R.string.screen_eap_service_detail_title_10,
                  R.string.screen_eap_service_detail_title_11, R.string.screen_eap_service_detail_title_12,
                  R.string.screen_eap_service_detail_title_13, R.string.screen_eap_service_detail_title_14,
                  R.string.screen_eap_service_detail_title_15, R.string.screen_eap_service_detail_title_16,
                  R.string.screen_eap_service_detail_title_17, R.string.screen_eap_service_detail_title_19,
                  R.string.screen_eap_service_detail_title_20, R.string.screen_eap_service_detail_title_21,
                  R.string.screen_eap_service_detail_title_22 };

  /**
   * Row thumbnails in SERVICE_CODES order. As in the other arrays, the names skip 18, so index 17
   * uses my_services_left19.
   */
  public static int[] IMAGES = new int[] { R.drawable.my_services_left1, R.drawable.my_services_left2,
                                          R.drawable.my_services_left3, R.drawable.my_services_left4,
                                          R.drawable.my_services_left5, R.drawable.my_services_left6,
                                          R.drawable.my_services_left7, R.drawable.my_services_left8,
                                          R.drawable.my_services_left9, R.drawable.my_services_left10,
                                          R.drawable.my_services_left11, R.drawable.my_services_left12,
                                          R.drawable.my_services_left13, R.drawable.my_services_left14,
                                          R.drawable.my_services_left14, R.drawable.my_services_left16,
                                          R.drawable.my_services_left17, R.drawable.my_services_left19,
                                          R.drawable.my_services_left20, R.drawable.my_services_left21,
                                          R.drawable.my_services_left22 };

  private void initializeServiceMap() {
    // Clearing first makes each onCreate rebuild the same 21 entries from scratch. HashMap keys
    // are case-sensitive, so lookups need the exact upper-case codes.
    serviceCodesMap.clear();
    for (int i = 0; i < SERVICE_CODES.length; i++) {
      serviceCodesMap.put(SERVICE_CODES[i], new Integer(i));
    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    initializeServiceMap();

    setContentView(R.layout.screen_eap_services);

    // True only when the session country code is "ca" in any case; a null code counts as not
    // Canadian.
    boolean isCanadian = UserSession.getInstance().getCountryCode() != null
        && UserSession.getInstance().getCountryCode().equalsIgnoreCase("ca") ? true : false;

    setTitle(getResources().getString(R.string.screen_eap_services_heading));

    // Rows keep the order of this session list. A code listed twice produces two rows, since
    // nothing removes duplicates.
    final List<String> serviceCodes = SessionStore.getInstance().getVersionData().getServiceCodes();
    final List<String> serviceCodeList = new ArrayList<String>();

    for (final String serviceCode : serviceCodes) {
      // Codes missing from the map are dropped before the country rules run. This includes codes
      // that differ only in case.
      if (serviceCodesMap.containsKey(serviceCode)) {

        // The first group is shown only to Canadian users, the second group is never shown
        if ((!isCanadian
            && (serviceCode.equalsIgnoreCase("NATUROPATHIC_SERVICES") || serviceCode.equalsIgnoreCase("FITNESS_SUPPORT")
                || serviceCode.equalsIgnoreCase("TEAM_FITNESS_WORKS")
                || serviceCode.equalsIgnoreCase("HEALTH_WEIGHT_MANAGEMENT")
                || serviceCode.equalsIgnoreCase("20_20_HEALTH_INSIGHTS")
                || serviceCode.equalsIgnoreCase("STRESS_COACH_CONNECTS")))
            || serviceCode.equalsIgnoreCase("SEPARATION_AND_DIVORCE")
            || serviceCode.equalsIgnoreCase("SMOKING_CESSATION")
            || serviceCode.equalsIgnoreCase("FINANCIAL_PLANNING_SERVICE")
            || serviceCode.equalsIgnoreCase("ENHANCING_YOUR_RELATIONSHIP")
            || serviceCode.equalsIgnoreCase("CHILDREN_SUPPORT_SOLUTION")
            || serviceCode.equalsIgnoreCase("HEALTH_AND_WELLNESS_RESOURCE_KIT")
            || serviceCode.equalsIgnoreCase("ONLNE_SEMINAR_LIBRARY")) {

          continue;

        }

        // For example, a non-Canadian session served PROFESSIONAL_COUNSELLING, FITNESS_SUPPORT,
        // SMOKING_CESSATION and LEGAL_SUPPORT keeps PROFESSIONAL_COUNSELLING and LEGAL_SUPPORT. A
        // Canadian session also keeps FITNESS_SUPPORT.
        serviceCodeList.add(serviceCode);
      }

    }

    MyServicesArrayAdapter adapter = new MyServicesArrayAdapter(this, serviceCodeList);
    ListView listView = (ListView) findViewById(R.id.eap_services_sr_list);
    listView.setAdapter(adapter);

    listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The row's code is turned back into its SERVICE_CODES index, for example LEGAL_SUPPORT to
        // 4. That index, not the list position, is sent as "position", so filtered-out services
        // don't shift the detail lookup.
        MyServicesArrayAdapter adapter = ((MyServicesArrayAdapter) parent.getAdapter());
        String serviceCode = adapter.getItem(position);
        int index = serviceCodesMap.get(serviceCode).intValue();
        Intent detailsIntent = new Intent(MyServicesActivity.this, MyServiceDetailActivity.class);
        detailsIntent.putExtra("position", index);
        detailsIntent.putExtra("screen_title", getResources().getString(MyServicesActivity.TITLES[index]));
        MyServicesActivity.this.startActivity(detailsIntent);
      }
    });

    LoggingTask logTask = new LoggingTask();
    // Logs the screen view once the list and its listener are set up.
    logTask.execute("Home", "MyServices", LoggingTask.LOGGING_URL);
  }

  public class ServiceData {
    public String serviceCode;
    public int position;

  }

  /**
   * ArrayAdapter over the filtered code list. Each row's text and image come from serviceCodesMap
   * and the parallel arrays, not from the code strings themselves.
   */
  public class MyServicesArrayAdapter extends ArrayAdapter<String> {
    private final Activity context;
    private List<String>   sections;

    public MyServicesArrayAdapter(Activity context, List<String> sections) {
      super(context, R.layout.rowlayout, sections);
      this.context = context;
      this.sections = sections;
    }

    @Override
    public boolean isEnabled(int position) {
      String serviceCode = sections.get(position);
      Integer index = serviceCodesMap.get(serviceCode);
      return (index != null);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
      View v = convertView;
      final ViewHolder viewHolder;
      // A new row is inflated once, and its three views are cached in a ViewHolder stored as the
      // tag. Recycled rows reuse that holder, so findViewById runs only on inflation.
      if (convertView == null) {

        LayoutInflater inflator = context.getLayoutInflater();
        v = inflator.inflate(R.layout.rowlayout_eap_services, null, true);
        viewHolder = new ViewHolder();

        viewHolder.title = (TextView) v.findViewById(R.id.row_layout_eap_services_title);
        viewHolder.description = (TextView) v.findViewById(R.id.row_layout_services_description);
        viewHolder.image = (ImageView) v.findViewById(R.id.row_layout_eap_services_image);

        v.setTag(viewHolder);
      }

      else {
        viewHolder = (ViewHolder) v.getTag();
      }
      String serviceCode = sections.get(position);
      Integer index = serviceCodesMap.get(serviceCode);
      // A code with no index blanks both texts and clears the image with resource 0, so a recycled
      // row does not keep an earlier row's content.
      if (index == null) {
        String text = "";
        viewHolder.title.setText(text);
        viewHolder.description.setText(text);
        viewHolder.image.setImageResource(0);
      } else {
        viewHolder.title.setText(context.getResources().getString(TITLES[index]));
        viewHolder.description.setText(context.getResources().getString(DESCRIPTION[index]));
        // The image goes through ImageUtil.decodeSampledBitmapFromResource with 100 and 100 as
        // arguments and is set as a bitmap, not by resource id.
        viewHolder.image.setImageBitmap(ImageUtil.decodeSampledBitmapFromResource(getResources(), IMAGES[index], 100,
            100));
      }

      return v;
    }

  }

  /**
   * Static, so it holds no reference to the activity; one instance is stored as the tag of each
   * inflated row view.
   */
  static class ViewHolder {
    public TextView  title;
    public TextView  description;
    public ImageView image;
  }
}
