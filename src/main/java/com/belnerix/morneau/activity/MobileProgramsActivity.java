/*
 * Builds a fragment that lists mobile programs. Their codes, titles, descriptions and icons come
 * from resource arrays chosen by the session's country code: the US set for "us", the Canadian set
 * for "ca", and a default set otherwise. onCreateView fills these parallel arrays and then
 * attaches two helpers. ListArrayAdapter draws rows from titles, descriptions and images, and
 * ListClickListener maps a tapped position back to codes. A tap may first pass through a
 * confirmation dialog. itemSelected then dispatches on the code to an activity, a web link or an
 * informational dialog. Screen views and some link taps are reported through LoggingTask.
 */
package com.belnerix.morneau.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.TypedArray;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.belnerix.morneau.MorneauProperties;
import com.belnerix.morneau.data.UserSession;
import com.belnerix.morneau.task.LoggingTask;
import com.belnerix.morneau.util.LanguageUtil;
import com.belnerix.morneau.util.StringUtil;

public class MobileProgramsActivity extends Fragment {

  /**
   * These are static, so the values loaded by the latest onCreateView are shared by every instance
   * of this fragment. codes and titles are read by the same position as descriptions and images,
   * so all four arrays need an entry for every row.
   */
  public static String[] codes;
  public static String[] titles;
  public String[]        descriptions;
  public int[]         images;
  private ListView       listView;

  private String selectedQueue = null;

  public Class[] classes =
      new Class[] {ECounsellingLoginActivity.class, null, DefaultActivity.class, DefaultActivity.class};

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View v = inflater.inflate(R.layout.screen_list, container, false);
    String countryCode = UserSession.getInstance().getCountryCode();
    ((MyEAPTestActivity) getActivity()).setActionBarTitle(getResources().getString(R.string.mobileProgramsTitle));
    TypedArray mobileProgramImages = null;
    // The country comparison ignores case, so "US" and "us" load the same arrays. A null or empty
    // code falls through to the default set.
    if (countryCode != null && !StringUtil.isNullorEmpty(countryCode) && countryCode.equalsIgnoreCase("us")) {
      codes = getResources().getStringArray(R.array.mobile_program_codes_us);
      titles = getResources().getStringArray(R.array.mobile_program_title_us);
      descriptions = getResources().getStringArray(R.array.mobile_program_description_us);
      mobileProgramImages = getResources().obtainTypedArray(R.array.mobile_program_images_us);
    } else if (countryCode != null && !StringUtil.isNullorEmpty(countryCode) && countryCode.equalsIgnoreCase("ca")) {
      codes = getResources().getStringArray(R.array.mobile_program_codes_ca);
      titles = getResources().getStringArray(R.array.mobile_program_title_ca);
      descriptions = getResources().getStringArray(R.array.mobile_program_description_ca);
      mobileProgramImages = getResources().obtainTypedArray(R.array.mobile_program_images_ca);
    } else {
      codes = getResources().getStringArray(R.array.mobile_program_codes);
      titles = getResources().getStringArray(R.array.mobile_program_title);
      descriptions = getResources().getStringArray(R.array.mobile_program_description);
      mobileProgramImages = getResources().obtainTypedArray(R.array.mobile_program_images);
    }


    // Resource ids are copied out of the TypedArray before recycle() returns it, because the
    // TypedArray must not be read afterwards.
    images = new int[mobileProgramImages.length()];
    for (int i = 0; i < mobileProgramImages.length(); i++) {
      int placeholder = -1;
      // An entry that is not a resource reference yields -1 instead of a drawable id.
      images[i] = mobileProgramImages.getResourceId(i, placeholder);
    }
    mobileProgramImages.recycle();
    listView = (ListView) v.findViewById(R.id.list);
    // The listener and the adapter read the arrays filled above, so they are attached only after
    // loading finishes.
    listView.setOnItemClickListener(new ListClickListener());
    listView.setAdapter(new ListArrayAdapter());
    LoggingTask logTask = new LoggingTask();
    // Logs the screen view using the same LoggingTask.LOGGING_URL as the program taps in
    // itemSelected.
    logTask.execute("Home", "MobilePrograms", LoggingTask.LOGGING_URL);
    return v;
  }

  /**
   * Handles row taps. The parameters are final so the dialog's button callback can pass them on to
   * itemSelected once the user confirms.
   */
  public class ListClickListener implements AdapterView.OnItemClickListener {
    @Override
    public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
      String lang = LanguageUtil.getLanguage();
      // Spanish users are warned that the service may not be available in their language
      if (lang.equalsIgnoreCase("es")) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(MobileProgramsActivity.this.getActivity());
        final AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.setCancelable(true);
        alertDialog.setMessage(MobileProgramsActivity.this.getString(R.string.serviceNotAvailable));
        // Continue runs the same selection that other languages get at once. Cancel, or dismissing
        // the cancelable dialog, leaves nothing selected.
        alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, getString(R.string.continueText),
            new DialogInterface.OnClickListener() {
              @Override
              public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                itemSelected(parent, view, position, id);
              }
            });
        alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, getString(R.string.cancelText),
            new DialogInterface.OnClickListener() {
              @Override
              public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
              }
            });
        alertDialog.show();
      } else {
        itemSelected(parent, view, position, id);
      }
    }

    /**
     * Dispatches on codes[position], compared ignoring case. "ec" opens the disclaimer screen and
     * OnlineAccess opens the online tools splash. FinancialPlanningService, BetterLivingPortal and
     * LegalFormsGenerator log the tap and open a web link through an ACTION_VIEW intent. FirstChat
     * only shows the chat_disabled notice, and any other code does nothing.
     */
    public void itemSelected(final AdapterView<?> parent, final View view, final int position, final long id) {
      LoggingTask logTask = new LoggingTask();
      String code = codes[position];
      if (code.equalsIgnoreCase("ec")) {
        startActivity(new Intent(getActivity(), ECounsellingDisclaimerActivity.class));
      } else if (code.equalsIgnoreCase("FinancialPlanningService")) {
        logTask.execute("Services", "MobileFinancial", LoggingTask.LOGGING_URL);
        // The user_lang value comes from a string resource, so each localized resource set can
        // supply its own language code for the link.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(
            "https://financialservices.example/mobile/login.php?user_lang="
                + getResources().getString(R.string.online_access_lanugage_code)));
        startActivity(intent);
      } else if (code.equalsIgnoreCase("FirstChat")) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(MobileProgramsActivity.this.getActivity());
        final AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.setCancelable(true);
        alertDialog.setMessage(MobileProgramsActivity.this.getString(R.string.chat_disabled));
        alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, getString(R.string.ok),
            new DialogInterface.OnClickListener() {
              @Override
              public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
              }
            });
        alertDialog.show();
      } else if (code.equalsIgnoreCase("OnlineAccess")) {
        startActivity(new Intent(getActivity(), OnlineToolsSplashActivity.class));
      } else if (code.equalsIgnoreCase("BetterLivingPortal")) {
        logTask.execute("Services", "BetterLiving", LoggingTask.LOGGING_URL);
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(MorneauProperties.BETTER_LIVING));
        startActivity(intent);
      } else if (code.equalsIgnoreCase("LegalFormsGenerator")) {
        logTask.execute("Services", "LegalFormGenerator", LoggingTask.LOGGING_URL);
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(MorneauProperties.LEGAL_FORM_GENERATOR));
        startActivity(intent);
      }

    }
  }

  public class ListArrayAdapter extends BaseAdapter {
    @Override
    public int getCount() {
      // Returns 0 while titles is still null, so the list shows no rows instead of failing if it
      // is drawn before the arrays are loaded.
      return titles == null ? 0 : titles.length;
    }

    @Override
    public String getItem(int position) {
      return titles[position];
    }

    @Override
    public long getItemId(int position) {
      return position;
    }

    @Override
    public int getItemViewType(int position) {
      // A row is type 2 (title, description and icon) when its description is non-null and
      // non-empty, and type 1 (title and icon) otherwise. getViewTypeCount returns 3, which keeps
      // both values below the count that ListView requires.
      if (descriptions[position] != null && !"".equalsIgnoreCase(descriptions[position])) {
        return 2;
      } else {
        return 1;
      }
    }

    @Override
    public int getViewTypeCount() {
      return 3;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
      int rowType = getItemViewType(position);

      if (rowType == 0) {

        if (convertView == null) {
          convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.drawer_list_item_banner, null);
        }

        ((ImageView) convertView.findViewById(R.id.icon)).setImageResource(images[position]);
      } else if (rowType == 1) {

        // ListView only hands back a recycled view of the same type, so a non-null convertView
        // here already holds this layout's title and icon views.
        if (convertView == null) {
          convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.drawer_list_item, null);
        }

        TextView textView = (TextView) convertView.findViewById(R.id.title);
        textView.setText(titles[position]);

        ((ImageView) convertView.findViewById(R.id.icon)).setImageResource(images[position]);
      }

      else {

        if (convertView == null) {
          convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_description, null);
        }

        TextView textView = (TextView) convertView.findViewById(R.id.title);
        textView.setText(titles[position]);

        textView = (TextView) convertView.findViewById(R.id.description);
        textView.setText(descriptions[position]);

        ((ImageView) convertView.findViewById(R.id.icon)).setImageResource(images[position]);
      }

      return convertView;
    }
  }

  /**
   * Opens ChatWebViewActivity with CHAT_TYPE set to CLINCAL when isStrongMedicine is true and to
   * SERVICE otherwise.
   */
  public void startChat(boolean isStrongMedicine) {

    Intent intent = new Intent(getActivity(), ChatWebViewActivity.class);
    intent.putExtra(ChatWebViewActivity.CHAT_TYPE, isStrongMedicine ? ChatWebViewActivity.CLINCAL
        : ChatWebViewActivity.SERVICE);

    startActivity(intent);
  }
}
