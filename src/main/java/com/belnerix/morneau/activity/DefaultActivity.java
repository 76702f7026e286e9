/*
 * Drives a home-screen fragment with a banner loaded from the local database for the current
 * language and scrolled every ten seconds, a row of navigation buttons, a call button and a
 * sign-in popup. Which buttons appear depends on the country in the GeneralData argument, and
 * several dialogs add a notice when the language is Spanish. The call button's number comes from
 * the "MyEAPGeneralUserData" preferences, which setNumber writes when the user picks an entry in
 * ChooseCallNumberDialogFragment or returns from GlobalNumbersActivity. Whenever SessionStore
 * reports a signed-in user, the organization's number replaces it. onStart and onResume use views
 * found in onCreateView (the pager, the login popup and the telemedicine row), so they rely on the
 * view having been created first.
 */
package com.belnerix.morneau.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import cn.trinea.android.view.autoscrollviewpager.AutoScrollViewPager;

import com.belnerix.morneau.BannerFragmentAdapter;
import com.belnerix.morneau.GlobalPhoneNumbers;
import com.belnerix.morneau.data.GeneralData;
import com.belnerix.morneau.data.SessionStore;
import com.belnerix.morneau.data.UserSession;
import com.belnerix.morneau.database.DatabaseAdapter;
import com.belnerix.morneau.task.LoggingTask;
import com.belnerix.morneau.util.LanguageUtil;
import com.belnerix.morneau.util.StringUtil;
import com.viewpagerindicator.IconPageIndicator;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements the number chooser's callbacks, so a picked entry is saved and the call button is
 * redrawn at once.
 */
public class DefaultActivity extends Fragment implements ChooseCallNumberDialogFragment.IChooseCallNumberDialog{
    ProgressDialog pd = null;
    private GeneralData data;
    Dialog about = null;


    /**
     * The request code passed to startActivityForResult in selectGlobalNumber and matched in
     * onActivityResult; it is a mutable public static, so a change anywhere affects both sides.
     */
    public static int TOLL_FREE_RESULT_CODE = 2;
    private IconPageIndicator mIndicator;
    private AutoScrollViewPager mPager;
    private BannerFragmentAdapter mAdapter;
    /**
     * The labels offered by the number chooser; rebuilt on every onResume and copied into the
     * dialog's "numbers" argument when the change-number button is tapped.
     */
    private List<String> callNumbers;
    private RelativeLayout mLoginPopup;
    /**
     * number and blockedNumber are written by updateFavorites and read by the call button's
     * listener only when it is clicked, so the most recent updateFavorites call decides what gets
     * dialled.
     */
    private String number;
    private boolean blockedNumber;
    private String selectedQueue;
    private LinearLayout mTelemed;

    /**
     * Banner auto-scroll is stopped here and restarted in onResume, so it runs only while the
     * fragment is in the foreground.
     */
    @Override
    public void onPause() {
        super.onPause();
        if(mPager!=null)
            mPager.stopAutoScroll();

    }

    @Override
    public void onResume() {
        super.onResume();

        // Restarts the scroll stopped in onPause; both the start delay and the interval are 10000
        // ms.
        if(mPager!=null) {
            mPager.startAutoScroll(10000);
            mPager.setInterval(10000);
        }

        // Rebuilt from scratch on each resume so that sign-in changes are picked up: a signed-out
        // user gets three entries, and a signed-in user gets the organization name as a fourth.
        callNumbers = new ArrayList<String>();
        callNumbers.add(getString(R.string.northAmerica));
        callNumbers.add(getString(R.string.outsideNorthAmerica));
        callNumbers.add(getString(R.string.other));
        // The call button follows the same sign-in state as the chooser.
        updateFavorites(getView());

        // mTelemed is assigned at the end of onCreateView, which runs before onResume.
        if(!SessionStore.getInstance().isLoggedIn()){
            mTelemed.setVisibility(View.GONE);
        }else{

            // The telemedicine row shows only for a signed-in user whose version data has a
            // non-empty telemedicine URL; the click handler reads the URL again at click time and
            // opens it with ACTION_VIEW.
            if(! StringUtil.isNullorEmpty(SessionStore.getInstance().getVersionData().getTelemedicineUrl())) {
                mTelemed.setVisibility(View.VISIBLE);
                mTelemed.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String url = SessionStore.getInstance().getVersionData().getTelemedicineUrl();
                        Intent i = new Intent(Intent.ACTION_VIEW);
                        i.setData(Uri.parse(url));
                        startActivity(i);
                    }
                });
            }else{
                mTelemed.setVisibility(View.GONE);
            }

            callNumbers.add(SessionStore.getInstance().getVersionData().getOrganizationName());
            // A user who signed in while the popup was visible finds it hidden on return to this
            // screen.
            if (mLoginPopup.getVisibility() == View.VISIBLE) {
                mLoginPopup.setVisibility(View.GONE);
            }
        }

    }

    // Check for popup visibility
    @Override
    public void onStart() {
        super.onStart();

        // The country code comes from the in-memory session first and is read from the stored
        // GeneralData only when that value is null or empty. A failed database read is swallowed
        // and leaves countryCode null, which hides the popup below.
        DatabaseAdapter databaseAdapter = null;

        String countryCode = null;

        if(StringUtil.isNullorEmpty(UserSession.getInstance().getCountryCode())) {


            try {
                databaseAdapter = new DatabaseAdapter(getContext());
                databaseAdapter.open();
                countryCode = databaseAdapter.fetchGeneralData().getCountry();
            } catch (Exception e) {
                //quietly fail
            } finally {
                if (databaseAdapter != null) {
                    databaseAdapter.close();
                }
            }

        }else {
            countryCode = UserSession.getInstance().getCountryCode();
        }


        // The popup shows only when all four checks pass: SessionStore allows it, no one is signed
        // in, the code is non-empty, and it equals "ca" in any case. So "CA" shows it, and "us" or
        // a null code hides it. Because the empty check runs first, equalsIgnoreCase is never
        // called on null.
        if (SessionStore.getInstance().shouldShowCanLoginNow(getActivity()) && !SessionStore.getInstance().isLoggedIn() && !StringUtil.isNullorEmpty(countryCode) && countryCode.equalsIgnoreCase("ca") ) {
            Animation a = AnimationUtils.loadAnimation(mLoginPopup.getContext(), R.anim.top_down);
            mLoginPopup.startAnimation(a);
            mLoginPopup.setVisibility(View.VISIBLE);

        } else {
            mLoginPopup.setVisibility(View.GONE);
        }
    }

    /**
     * Builds the view. It requires a "data" GeneralData argument, and the host is cast to
     * MyEAPTestActivity, so any other host type throws ClassCastException.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        data = (GeneralData) getArguments().get("data");
        String language = LanguageUtil.getLanguage();
        View view = inflater.inflate(R.layout.screen_default, container, false);
        DatabaseAdapter db = null;
        List banner = null;
        // If the banner query fails, the exception is ignored and banner stays null, and that null
        // is handed to BannerFragmentAdapter as it is.
        try {
            db = new DatabaseAdapter(getActivity());
            db.open();
            banner = db.fetchBanner(language);

        } catch (Exception e) {
            //quietly fail
        } finally {
            if (db != null) {
                db.close();
            }
        }
        ((MyEAPTestActivity)getActivity()).setActionBarTitle("");

    

        //Populate the banner
        mAdapter = new BannerFragmentAdapter(this.getFragmentManager(), banner);
        // Auto-scroll starts here as well as in onResume, with the same 10000 ms interval; the
        // indicator is bound only after the adapter is set.
        mPager = (AutoScrollViewPager)view.findViewById(R.id.pager);
        mPager.startAutoScroll(10000);
        mPager.setInterval(10000);
        mPager.setAdapter(mAdapter);
        mIndicator = (IconPageIndicator) view.findViewById(R.id.indicator);
        mIndicator.setViewPager(mPager);

        // Passes the freshly inflated view because getView() still returns null until this method
        // returns; this draws the call button's first label and listener.
        updateFavorites(view);

        Button changeNumberButton = (Button) view
                .findViewById(R.id.changeNumberButton);
        changeNumberButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                {
                    // Logs the tap through LoggingTask with a fixed tag pair and the logging URL
                    // before the chooser opens.
                    new LoggingTask().execute(new String[]{"homePagePhoneNumber",
                            "HomePhoneChange",
                            LoggingTask.LOGGING_URL});

                }

                ChooseCallNumberDialogFragment dialog = new ChooseCallNumberDialogFragment();
                Bundle args = new Bundle();
                // Copies the current labels into an array for the dialog's "numbers" argument. The
                // dialog is shown on the child fragment manager, so this fragment is its parent.
                String[] numbers = new String[callNumbers.size()];
                callNumbers.toArray(numbers);

                args.putStringArray("numbers", numbers);
                dialog.setArguments(args);
                dialog.show(getChildFragmentManager(), "chooseNumberDialogFragment");

            }
        });

        ImageButton assessMeButton = (ImageButton) view
                .findViewById(R.id.assessMeButton);
        assessMeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Replaces the content frame with AssessMeActivity and passes the same GeneralData
                // under "data"; the transaction is not added to the back stack.
                Fragment fragment = new AssessMeActivity();

                // Pass data to the new fragment
                Bundle args = new Bundle();
                args.putSerializable("data", data);
                fragment.setArguments(args);

                FragmentManager fragmentManager = getFragmentManager();
                fragmentManager.beginTransaction()
                        .replace(R.id.content_frame, fragment).commit();
            }
        });

        // Book a service is wired only for Canada ("ca" in any case). Other countries make its
        // layout INVISIBLE, which keeps its space on screen, unlike GONE.
        if (!StringUtil.isNullorEmpty(data.getCountry()) && data.getCountry().equalsIgnoreCase("ca")) {

            ImageButton bookAServiceButton = (ImageButton) view.findViewById(R.id.bookAServiceButton);
            bookAServiceButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // For Spanish, a cancelable notice that the service is unavailable comes
                    // first, and Continue still opens OnlineToolsSplashActivity; other languages
                    // open it directly.
                    if(LanguageUtil.getLanguage().equalsIgnoreCase("es")) {
                        AlertDialog alert = new AlertDialog.Builder(getActivity()).create();
                        alert.setCancelable(true);
                        alert.setMessage(getString(R.string.serviceNotAvailable));
                        alert.setButton(AlertDialog.BUTTON_POSITIVE, getString(R.string.continueText), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                dialog.dismiss();
                                Intent intent = new Intent(getActivity(), OnlineToolsSplashActivity.class);
                                startActivity(intent);
                            }
                        });

                        alert.setButton(AlertDialog.BUTTON_NEGATIVE, getString(R.string.cancelText), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                dialog.dismiss();
                            }
                        });

                        alert.show();
                    }else{
                        Intent intent = new Intent(getActivity(), OnlineToolsSplashActivity.class);
                        startActivity(intent);
                    }

                }
            });
        } else {
            RelativeLayout mBookAServiceLayout = (RelativeLayout) view.findViewById(R.id.bookServiceLayout);
            mBookAServiceLayout.setVisibility(View.INVISIBLE);
        }

        ImageButton articlesButton = (ImageButton) view
                .findViewById(R.id.articlesButton);
        articlesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike the other two fragment swaps, this one passes no GeneralData to
                // ArticlesAndResourcesActivity.
                Fragment fragment = new ArticlesAndResourcesActivity();

                FragmentManager fragmentManager = getFragmentManager();
                fragmentManager.beginTransaction()
                        .replace(R.id.content_frame, fragment).commit();
            }
        });

        ImageButton mobileProgramsButton = (ImageButton) view.findViewById(R.id.mobileProgramsButton);
        mobileProgramsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Fragment fragment = new MobileProgramsActivity();

                // Pass data to the new fragment
                Bundle args = new Bundle();
                args.putSerializable("data", data);
                fragment.setArguments(args);

                FragmentManager fragmentManager = getFragmentManager();
                fragmentManager.beginTransaction()
                        .replace(R.id.content_frame, fragment).commit();
            }
        });

        // The test amounts to "country is non-empty and not us". For example, "ca" or "fr" shows
        // the chat button and hides Contact us, while "US" or an empty country takes the else
        // branch and shows Contact us instead.
        if(!StringUtil.isNullorEmpty(data.getCountry()) && (data.getCountry().equalsIgnoreCase("ca") || !(data.getCountry().equalsIgnoreCase("us")))){
            RelativeLayout contactUsLayout = (RelativeLayout) view.findViewById(R.id.contactUs_layout);
            contactUsLayout.setVisibility(View.GONE);
            ImageButton chatNowButton = (ImageButton)view.findViewById(R.id.chatNowButton);
            chatNowButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Spanish users see the same unavailable-service notice before
                    // pickChatChannel; all other languages go straight to it.
                    if(LanguageUtil.getLanguage().equalsIgnoreCase("es")) {
                        AlertDialog alert = new AlertDialog.Builder(getActivity()).create();
                        alert.setCancelable(true);
                        alert.setMessage(getString(R.string.serviceNotAvailable));
                        alert.setButton(AlertDialog.BUTTON_POSITIVE, getString(R.string.continueText), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                dialog.dismiss();
                                pickChatChannel();
                            }
                        });

                        alert.setButton(AlertDialog.BUTTON_NEGATIVE, getString(R.string.cancelText), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                dialog.dismiss();
                            }
                        });

                        alert.show();
                    }else{
                        pickChatChannel();

                    }
                }
            });
        }else{
            RelativeLayout chatNowLayout = (RelativeLayout) view.findViewById(R.id.chatNowLayout);
            chatNowLayout.setVisibility(View.GONE);

            RelativeLayout contactUsLayout = (RelativeLayout) view.findViewById(R.id.contactUs_layout);
            contactUsLayout.setVisibility(View.VISIBLE);
            ImageButton contactUsButton = (ImageButton) view.findViewById(R.id.contactUs);
            contactUsButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Contact us opens a dialog whose only button is a neutral Text now button;
                    // its message is set later but before show(), so it still appears.
                    AlertDialog alert = new AlertDialog.Builder(getActivity()).create();
                    alert.setButton(AlertDialog.BUTTON_NEUTRAL, getString(R.string.text_now), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            dialog.dismiss();
                            // Compares the localized Text now label with the English text. When
                            // they match, the SMS app opens directly; with any other translation
                            // the user must first accept an smsWarning dialog. Both paths open an
                            // ACTION_VIEW sms: intent to the same fixed number with the body
                            // "MyEAP".
                            if(getString(R.string.text_now).equalsIgnoreCase("text now")){
                                Intent smsIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("sms:53342"));
                                smsIntent.putExtra("sms_body", "MyEAP");

                                startActivity(smsIntent);
                            }else {
                                AlertDialog alert = new AlertDialog.Builder(getActivity()).create();
                                alert.setMessage(getString(R.string.smsWarning));
                                alert.setButton(AlertDialog.BUTTON_POSITIVE, getString(R.string.ok), new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int whichButton) {
                                        dialog.dismiss();
                                        Intent smsIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("sms:53342"));
                                        smsIntent.putExtra("sms_body", "MyEAP");

                                        startActivity(smsIntent);
                                    }

                                });
                                alert.setButton(AlertDialog.BUTTON_NEGATIVE, getString(R.string.cancel_es), new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                });

                                alert.show();
                            }

                        }
                    });
                    alert.setMessage(getString(R.string.contact_us_title));
                    alert.show();

                }
            });

        }

        // Action button ("My services")
        ImageButton myServices = (ImageButton)view.findViewById(R.id.myservicesButton);
        myServices.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Launch the my services activity
                Intent i = new Intent(getActivity(), MyServicesActivity.class);
                startActivity(i);
            }
        });

        // mLoginPopup is assigned here and read later by onStart, onResume and the close listener.
        mLoginPopup = (RelativeLayout) view.findViewById(R.id.login_popup);
        TextView login_popup_btn = (TextView) view.findViewById(R.id.login_popup_btn);
        login_popup_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), LoginActivity.class);
                startActivity(intent);
            }
        });

        ImageView login_popup_close = (ImageView) view.findViewById(R.id.login_popup_close);
        login_popup_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The hide animation runs first, and the popup is set GONE only in onAnimationEnd,
                // so it stays on screen for the length of the animation.
                Animation a = AnimationUtils.loadAnimation(mLoginPopup.getContext(), R.anim.bottom_up_to_hide);
                a.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        mLoginPopup.setVisibility(View.GONE);
                    }
                });
                mLoginPopup.startAnimation(a);
            }
        });

        // onResume dereferences this field without a null check, so it must be set before
        // onCreateView returns.
        mTelemed = (LinearLayout) view.findViewById(R.id.telemedicineLayout);

        return view;

    }

    /**
     * Shows only a cancelable chat_disabled notice with an OK button; it opens no chat screen.
     */
    public void pickChatChannel() {

        AlertDialog alert = new AlertDialog.Builder(getActivity()).create();
        alert.setCancelable(true);
        alert.setMessage(getString(R.string.chat_disabled));
        alert.setButton(AlertDialog.BUTTON_POSITIVE, getString(R.string.ok), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.dismiss();
            }
        });


        alert.show();
    }

    /**
     * Opens ChatWebViewActivity with CHAT_TYPE set to the clinical constant when isClinical is
     * true and to the service constant otherwise.
     */
    public void startChat(boolean isClinical) {

        final Intent intent = new Intent(getActivity(), ChatWebViewActivity.class);
        intent.putExtra(ChatWebViewActivity.CHAT_TYPE, isClinical ? ChatWebViewActivity.CLINCAL : ChatWebViewActivity.SERVICE);
        startActivity(intent);
    }

    /**
     * Saves the chosen label and number as the preferred call target and clears
     * mainPreferredOther, so updateFavorites uses the saved number rather than the global lookup
     * table. A null number writes nothing and keeps the earlier choice; commit writes
     * synchronously.
     */
    public void setNumber(String id, String number) {
        if (number != null) {

            // Set the default call number in shared preferences
            SharedPreferences settings = getActivity()
                    .getSharedPreferences("MyEAPGeneralUserData",
                            Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = settings.edit();
            editor.putString("mainPreferredCountry", id);
            editor.putString("mainPreferredCountryNumber", number);
            editor.putBoolean("mainPreferredOther", false);
            editor.commit();

        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        // Redraws the call button when GlobalNumbersActivity returns under request code 2. A
        // missing "updated" extra counts as true, so only an explicit false skips the redraw; a
        // null result intent skips it too.
        if (requestCode == TOLL_FREE_RESULT_CODE) {
            if (data != null) {
                boolean updated = data.getBooleanExtra("updated", true);
                if (updated) {
                    updateFavorites(getView());
                }
            }
        }

    }

    /**
     * Resolves the call target and rebinds the call button; view must be non-null. The defaults
     * are the North America label and the fromCanada number. With a saved country key K, a true
     * mainPreferredOther looks up the number for K in GlobalPhoneNumbers and marks the call
     * blocked if K is in the blocked map, while false uses the saved number; the label becomes K
     * either way. A signed-in user always gets the organization number, but the label stays the
     * chosen or default one.
     */
    private void updateFavorites(View view) {

        // Assign text values
        number = this.getResources().getString(R.string.contact_us_fromCanadaNumber);
        String name = this.getResources().getString(R.string.northAmerica);

        // Retrieve current favorite number
        SharedPreferences settings = getActivity().getSharedPreferences(
                "MyEAPGeneralUserData", Context.MODE_PRIVATE);
        String defaultCountry = settings.getString("mainPreferredCountry", null);

        blockedNumber = false;

        if(!StringUtil.isNullorEmpty(defaultCountry)) {
            if (settings.getBoolean("mainPreferredOther", false)) {
                number = GlobalPhoneNumbers.getInstance().getCountriesPhoneNumber().get(defaultCountry);
                blockedNumber = GlobalPhoneNumbers.getInstance().getBlockedNumbers().containsKey(defaultCountry);
            } else {
                blockedNumber = false;
                number = settings.getString("mainPreferredCountryNumber", null);
            }
            name = defaultCountry;

        }
        if(SessionStore.getInstance().isLoggedIn()){
            number = SessionStore.getInstance().getVersionData().getOrganizationTelephoneNumber();
        }

        // Find the "Call ..." button
        Button button = (Button) view.findViewById(R.id.callButton);
        // The callNumber format string takes the number first and the label second.
        button.setText(String.format(this.getResources().getString(R.string.callNumber), number, name));

        // Bind the call button events
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A blocked number shows the global disclaimer first, and OK then logs the call
                // and opens the dialer just as the unblocked path does. ACTION_DIAL only fills in
                // the dialer; the user still places the call.
                if (blockedNumber) {
                    AlertDialog alertDialog = new AlertDialog.Builder(getActivity()).create();
                    alertDialog.setMessage(DefaultActivity.this.getResources().getString(R.string.contact_us_globalDisclaimer));
                    alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, getString(R.string.ok), new DialogInterface.OnClickListener() {
                        @Override
                                          public void onClick(DialogInterface dialog, int which) {
                                              dialog.dismiss();
                            new LoggingTask().execute(new String[]{"phone", "HomeCall", LoggingTask.LOGGING_URL});
                                              Intent intent = new Intent(Intent.ACTION_DIAL);
                                              intent.setData(Uri.parse("tel:" + number));
                                              startActivity(intent);
                                          }
                                      }
                    );
                    alertDialog.show();
                } else {
                    new LoggingTask().execute(new String[]{"phone", "HomeCall", LoggingTask.LOGGING_URL});
                    Intent intent = new Intent(Intent.ACTION_DIAL);
                    intent.setData(Uri.parse("tel:" + number));
                    startActivity(intent);
                }
            }
        });

    }

    /**
     * Chooser callback: stores the fromCanada label and number, then redraws the button from the
     * view.
     */
    @Override
    public void selectNorthAmericaNumber() {

        setNumber(getResources().getString(R.string.contact_us_fromCanada), getResources().getString(R.string.contact_us_fromCanadaNumber));
        updateFavorites(getView());


    }

    @Override
    public void selectOutsideNorthAmericaNumber() {

        // Same as the North America choice, but with the outsideCanada label and number.
        setNumber(getResources().getString(R.string.contact_us_outsideCanada), getResources().getString(R.string.contact_us_outsideCanadaNumber));
        updateFavorites(getView());

    }

    @Override
    public void selectGlobalNumber() {
        // The global number is picked in a separate activity, opened with "fromDefault" set to
        // true. Its result comes back through onActivityResult under TOLL_FREE_RESULT_CODE, which
        // redraws the button.
        Intent i = new Intent(getActivity(), GlobalNumbersActivity.class);
        i.putExtra("fromDefault", true);
        startActivityForResult(i, TOLL_FREE_RESULT_CODE);
    }

    @Override
    public void selectOrganizationNumber() {
        // Without version data nothing is stored, but the button is still redrawn from the earlier
        // preferences.
        if(SessionStore.getInstance().getVersionData() !=null) {
            setNumber(SessionStore.getInstance().getVersionData().getOrganizationName(), SessionStore.getInstance().getVersionData().getOrganizationTelephoneNumber());
        }
        updateFavorites(getView());

    }
}
