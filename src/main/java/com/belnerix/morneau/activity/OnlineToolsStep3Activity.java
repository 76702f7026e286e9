/*
 * Lets the user find their organization by name, pick it, and move on to its services, issues or
 * counselling registration. The search box and icon call search(), which posts the name to the
 * search endpoint. Every response arrives in taskComplete and is told apart by result code and
 * data type. Picking a row stores the organization in the OnlineAccessUser singleton and
 * UserCache, then requests issues or solutions. That response either opens step 7 or starts an
 * image download, which calls taskComplete again before step 4 opens. Two non-cancelable risk
 * questions come first; depending on the answers the user leaves, skips the search for a cached
 * company, or stays on the search.
 */
package com.belnerix.morneau.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.belnerix.morneau.GenericWithDataAsyncDelegate;
import com.belnerix.morneau.data.OnlineAccessUser;
import com.belnerix.morneau.data.OnlineToolsListData;
import com.belnerix.morneau.data.ResultData;
import com.belnerix.morneau.data.UserCache;
import com.belnerix.morneau.task.DownloadImageTask;
import com.belnerix.morneau.task.LoggingTask;
import com.belnerix.morneau.task.OnlineToolsGeneralSubmitTask;
import com.belnerix.morneau.util.StringUtil;

import org.json.JSONArray;
import org.json.JSONObject;

public class OnlineToolsStep3Activity extends OnlineToolsBaseActivity implements GenericWithDataAsyncDelegate {

    /**
     * Base of the solution request. The item click and skipIfLoggedIn append an organization id, a
     * slash and the language code to it.
     */
    private String URLNext = "https://onlineaccess.eapsupport.example/OnlineService/Solution/";
    /**
     * Base of the issue request, used instead of the solution request when the user is both in the
     * EC flow and has an open case. It takes the same id/language suffix.
     */
    private String URLECIssue = "https://onlineaccess.eapsupport.example/OnlineService/GetECIssue/";
    /**
     * Search endpoint. search() posts a JSON body to it rather than appending anything to the
     * path.
     */
    public static String URL = "https://onlineaccess.eapsupport.example/OnlineService/SearchOrganization";
    /**
     * Services parsed from a ServiceForDisplay response. They are kept in a field because they
     * only go to step 4 once the image download calls taskComplete back.
     */
    private OnlineToolsListData[] list;
    /**
     * Organization ids from the latest search, index-aligned with orgs and with the rows of the
     * list view, so a clicked position indexes both. Stays null until a search returns at least
     * one result.
     */
    private int[] orgId;
    private String[] orgs;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        title = getResources().getString(R.string.online_access_org_search_title);
        enableBackButton = true;
        super.onCreate(savedInstanceState);

        setContentView(R.layout.screen_online_tools_step3);

        // Set before the extras are read, so an ec extra of true replaces it with the EC title.
        this.setTitle("Register");

        EditText searchET = (EditText) this.findViewById(R.id.online_access_step3_search);
        searchET.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action starts a search. Returning false for any other
                // action leaves it to the default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    search();
                    return true;

                } else {
                    return false;
                }
            }
        });


        ListView list = (ListView) this.findViewById(R.id.online_access_step3_list);

        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {


                // Ignores clicks that come before any search has filled the arrays, and positions
                // past their end.
                if (orgId != null && position < orgId.length) {

                    OnlineAccessUser oau = OnlineAccessUser.getInstance();
                    oau.setOrganizationId(orgId[position]);

                    //Set org. name in user cache
                    UserCache uCache = UserCache.getInstance(OnlineToolsStep3Activity.this);
                    // The chosen name is saved to the user cache before any request is sent, so it
                    // stays saved even if the request below fails.
                    uCache.setCompany(orgs[position]);
                    uCache.save(OnlineToolsStep3Activity.this);

                    // Path suffix shared by the requests below; for example, organization id 42
                    // gives "42/" followed by the language code string.
                    String temp = orgId[position] + "/" + getResString(R.string.online_access_lanugage_code);
                    // This check must come before the plain EC check. Otherwise EC users with an
                    // open case would be sent to EC registration instead of getting their issue
                    // list.
                    if (oau.isOpenCase() && oau.isEcFlow()) {
                        String url = URLECIssue + temp;
                        new OnlineToolsGeneralSubmitTask(OnlineToolsStep3Activity.this, OnlineToolsStep3Activity.this, url)
                                .execute();
                        return;
                    }
                    // EC flow without an open case makes no server call and opens the EC
                    // registration screen directly.
                    if (oau.isEcFlow()) {
                        Intent intent = new Intent(OnlineToolsStep3Activity.this, ECounsellingRegistrationStep3OnlineAccess.class);
                        startActivity(intent);
                        return;
                    }
                    // Default path: request the solutions, whose response taskComplete handles in
                    // its IssuesForDisplay or ServiceForDisplay branch.
                    String url = URLNext + temp;
                    new OnlineToolsGeneralSubmitTask(OnlineToolsStep3Activity.this, OnlineToolsStep3Activity.this, url)
                            .execute();
                }

            }
        });
        // Focuses the search box and asks for the keyboard, so the user can type straight away.
        searchET.requestFocus();
        InputMethodManager inputMgr = (InputMethodManager) getSystemService(
                INPUT_METHOD_SERVICE);
        inputMgr.showSoftInput(searchET,
                InputMethodManager.SHOW_IMPLICIT);
        ImageView searchIcon = (ImageView) this.findViewById(R.id.online_access_search_icon);

        searchIcon.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                search();
            }
        });

        // The dialogs are shown here, but their buttons can only run after onCreate returns. The
        // ec and openCase flags read below are therefore already set when skipIfLoggedIn or the
        // click handlers use them.
        askRiskQuestions();

        Intent intent = getIntent();
        if (intent.hasExtra("ec")) {
            boolean ec = intent.getBooleanExtra("ec", false);
            // getInstanceNew is called whenever the ec extra is present, even when it is false.
            // Only a true value turns on the EC flow and the EC title.
            OnlineAccessUser oau = OnlineAccessUser.getInstanceNew();
            if (ec) {
                oau.setEcFlow(true);
                this.setTitle(getResString(R.string.ec_title));
            }
        }
        // Read after the ec handling, so it is set on the instance getInstance returns after
        // getInstanceNew has run.
        if (intent.hasExtra("openCase"))
            OnlineAccessUser.getInstance().setOpenCase(intent.getBooleanExtra("openCase", false));


        //Logging
        new LoggingTask().execute("EmployerSearch", "OnlineAccess", LoggingTask.LOGGING_URL);
    }

    /**
     * Skips the organization search when the cache holds a non-empty company id, requesting
     * solutions for it with the solution endpoint whatever the EC flags. Otherwise it does nothing
     * and the search screen stays.
     */
    private void skipIfLoggedIn() {

        UserCache cache = UserCache.getInstance(this);
        if (cache != null && cache.getCompanyId() != null && !cache.getCompanyId().equalsIgnoreCase("")) {
            String temp = cache.getCompanyId() + "/" + getResString(R.string.online_access_lanugage_code);
            String url = URLNext + temp;
            new OnlineToolsGeneralSubmitTask(this, this, url)
                    .execute();
            return;
        }

    }

    /**
     * Rejects an empty box with an alert. Otherwise it sends OrganizationSearchName, plus isEC
     * true in the EC flow, and the JSONArray reply arrives in taskComplete.
     */
    private void search() {
        EditText searchET = (EditText) this.findViewById(R.id.online_access_step3_search);
        String searchStr = searchET.getText().toString();
        if (StringUtil.isNullorEmpty(searchStr)) {
            displayAlert(getResString(R.string.onlne_access_enter_org));
            return;
        }
        try {
            JSONObject json = new JSONObject();
            json.put("OrganizationSearchName", searchStr);
            if (OnlineAccessUser.getInstance().isEcFlow()) {
                json.put("isEC", true);
            }
            new OnlineToolsGeneralSubmitTask(this, this, URL, false, true).execute(json);
        } catch (Exception e) {
            displayAlert(getResString(R.string.general_msg_connecting_to_server_error));
        }

    }

    /**
     * Left empty: this screen moves on from taskComplete and its click handlers instead.
     */
    @Override
    public void startNextActivit() {

    }

    @Override
    public boolean verifyFields() {
        return false;
    }

    @Override
    public boolean submitForm() throws Exception {
        return false;
    }

    /**
     * One callback for every request this screen starts (search, solution, issue) and for the
     * image download. Cases are told apart by the result code first, then by the data type and its
     * keys.
     */
    @Override
    public void taskComplete(ResultData result) {

        // A null result or the connecting-error code stops here with an alert.
        if (result == null || ResultData.ERROR_CONNECTING.equalsIgnoreCase(result.getResult())) {
            displayAlert(getResString(R.string.general_msg_connecting_to_server_processing_error));
            return;
        }
        // The image download started for ServiceForDisplay has finished. list still holds those
        // services and is handed to step 4.
        if (result != null && DownloadImageTask.RESULT.equalsIgnoreCase(result.getResult())) {
            Intent intent = new Intent(this, OnlineToolsStep4Activity.class);
            intent.putExtra("data", list);
            startActivity(intent);
            return;
        }
        try {
            // An array is the organization search result; an object is the solution/issue response
            if (result.getData() instanceof JSONArray) {
                JSONArray jsonArray = (JSONArray) result.getData();
                int len = jsonArray.length();
                // An empty search result leaves the previous rows and arrays in place and shows no
                // message.
                if (len > 0) {
                    orgId = new int[len];
                    orgs = new String[len];

                    // Fills both arrays at the same index, so row i maps to orgId[i]. A missing
                    // key throws and ends in the catch alert.
                    for (int i = 0; i < len; i++) {

                        JSONObject json = jsonArray.getJSONObject(i);
                        orgs[i] = json.getString("OrganizatioName");
                        orgId[i] = json.getInt("OrganizationId");
                    }

                    ListView list = (ListView) this.findViewById(R.id.online_access_step3_list);

                    ArrayAdapter<String> adapter = new ArrayAdapter<String>
                            (this, R.layout.rowlayout_simplerow, R.id.rowTextView, orgs);

                    list.setAdapter(adapter);

                    // The keyboard is hidden only when results are shown.
                    EditText searchET = (EditText) this.findViewById(R.id.online_access_step3_search);
                    InputMethodManager imm = (InputMethodManager) getSystemService(
                            INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(searchET.getWindowToken(),
                            0);
                }
            } else if (result != null) {

                // Any data that is not a JSONObject throws ClassCastException here and lands in
                // the catch alert.
                JSONObject resultObject = (JSONObject) result.getData();
                int status = resultObject.getInt("Status");
                // Any status other than 1 is reported as a processing error.
                if (status == 1) {
                    // Issues go straight to step 7 with no image download, so listIssue stays
                    // local and list is left alone.
                    if (resultObject.has("IssuesForDisplay")) {
                        JSONArray jsonArray = resultObject.getJSONArray("IssuesForDisplay");
                        OnlineToolsListData[] listIssue = new OnlineToolsListData[jsonArray.length()];
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObjectData = jsonArray.getJSONObject(i);
                            OnlineToolsListData data = new OnlineToolsListData();
                            data.setDescription(jsonObjectData.getString("Description"));

                            data.setTitle(jsonObjectData.getString("Title"));
                            data.setKey(jsonObjectData.getString("Key"));
                            listIssue[i] = data;
                        }
                        Intent intent = new Intent(this, OnlineToolsStep7Activity.class);
                        intent.putExtra("data", listIssue);
                        startActivity(intent);
                    } else {
                        // A missing key throws and ends in the catch alert; an empty array gets
                        // the no-service alert.
                        JSONArray jsonArray = resultObject.getJSONArray("ServiceForDisplay");
                        if (jsonArray == null || jsonArray.length() == 0) {
                            displayAlert(getResString(R.string.online_access_NoServiceAvailable));
                            return;
                        }

                        list = new OnlineToolsListData[jsonArray.length()];
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObjectData = jsonArray.getJSONObject(i);
                            OnlineToolsListData data = new OnlineToolsListData();
                            data.setDescription(jsonObjectData.getString("Description"));
                            data.setTitle(jsonObjectData.getString("Title"));
                            data.setKey(jsonObjectData.getString("Key"));
                            data.setImagePath(jsonObjectData.getString("ImagePath"));
                            list[i] = data;
                        }
                        // Images are fetched before moving on. The task reports back through
                        // taskComplete with DownloadImageTask.RESULT, which opens step 4.
                        new DownloadImageTask(OnlineToolsStep3Activity.this, this).execute(list);
                    }
                } else {
                    displayAlert(getResString(R.string.general_msg_connecting_to_server_processing_error));
                }

            }
        } catch (Exception e) {
            displayAlert(getResString(R.string.general_msg_connecting_to_server_processing_error));
        }

    }

    /**
     * Builds two non-cancelable yes/no dialogs. Yes on the first question opens the confirmation,
     * and Yes there shows a notice that calls leave() on OK. No on either question calls
     * skipIfLoggedIn. Only the first dialog is shown from here.
     */
    private void askRiskQuestions() {

        final AlertDialog alertYesRiskQues = new AlertDialog.Builder(this).create();
        alertYesRiskQues.setMessage(getResString(R.string.screen_reg_step5_question1ConfirmYes));
        alertYesRiskQues.setButton(getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // Final notice whose single OK button leaves the flow.
                AlertDialog alertEC = new AlertDialog.Builder(OnlineToolsStep3Activity.this).create();
                alertEC.setButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        leave();
                    }
                });
                alertEC.setMessage(getResString(R.string.online_access_OARiskOfHarmYes));
                alertEC.show();
            }
        });

        alertYesRiskQues.setButton2(getResources().getString(R.string.no), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                skipIfLoggedIn();
            }
        });
        alertYesRiskQues.setCancelable(false);

        AlertDialog alertRiskQues = new AlertDialog.Builder(this).create();
        alertRiskQues.setMessage(getResString(R.string.screen_reg_step5_question1));

        alertRiskQues.setButton(getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                alertYesRiskQues.show();
            }
        });
        alertRiskQues.setButton2(getResources().getString(R.string.no), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                skipIfLoggedIn();
            }
        });
        alertRiskQues.show();
        alertRiskQues.setCancelable(false);

    }
}
