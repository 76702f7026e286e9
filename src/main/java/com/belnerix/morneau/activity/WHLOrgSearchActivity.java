/*
 * Lets a user find an organization by name, optionally widen the search through country and
 * international-assignment prompts, and then pick one to register against. Each server call is an
 * OnlineToolsGeneralSubmitTask whose reply goes to one of three inner delegates: a name-search
 * delegate, an expand delegate that can start further calls handled by itself, and a selection
 * delegate. The parallel arrays orgId, serviceId and orgs are filled together by
 * populateOrgSearchResult, and the list click handler reads them by row position.
 * selectedCountryCode is set by the country picker, sent with the selection, and cleared when a
 * name-search reply is parsed. A successful selection opens WHLRegisterActivity with the chosen
 * name and closes this screen.
 */
package com.belnerix.morneau.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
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
import com.belnerix.morneau.R;
import com.belnerix.morneau.data.OnlineAccessUser;
import com.belnerix.morneau.data.OnlineToolsListData;
import com.belnerix.morneau.data.ResultData;
import com.belnerix.morneau.task.LoggingTask;
import com.belnerix.morneau.task.OnlineToolsGeneralSubmitTask;
import com.belnerix.morneau.util.StringUtil;

import org.json.JSONArray;
import org.json.JSONObject;

public class WHLOrgSearchActivity extends OnlineToolsBaseActivity {
	/**
	 * Name-search endpoint; the other four URLs are used for the expand, country,
	 * international-assignment and selection calls.
	 */
	public static String URL = "https://api.example/WHLService/SearchOrganization";
	public static String URL_EXPAND = "https://api.example/WHLService/SelectExpandSearch";
	public static String URL_SELECT_COUNTRY = "https://api.example/WHLService/SelectCountry";
	public static String URL_SELECT_INTERNATION_ASSIGNMENT = "https://api.example/WHLService/SelectInternationalAssignment";
	public static String URL_SELECT_ORGANIZATION = "https://api.example/WHLService/SelectOrganization";

	/**
	 * CountryDictionary from the last name-search reply, used by countryPicker when an expand
	 * reply asks for a country but carries no dictionary of its own.
	 */
	private JSONArray countries;
	/**
	 * countryCode and countryStr are parallel: the dialog shows countryStr, and the clicked index
	 * reads the code at the same position.
	 */
	private String[] countryCode;
	private String[] countryStr;
	private OnlineToolsListData[] list;
	/**
	 * Null or empty means no country was picked, and the selection request then omits CountryCode.
	 */
	private String selectedCountryCode;
	private String selectedOrgName;

	@Override
	public void startNextActivit() {
		// selectedOrgName was stored when the row was clicked. Calling finish removes this screen,
		// so going back from registration skips it.
		Intent myIntent = new Intent(WHLOrgSearchActivity.this, WHLRegisterActivity.class);
		myIntent.putExtra("organization_name",selectedOrgName);
		startActivity(myIntent);
		finish();

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// These fields are assigned before super.onCreate, so they are already set while the base
		// class's onCreate runs.
		title=getResources().getString(R.string.online_access_org_search_title);
		enableBackButton=true;
		setTitle("Register");
		super.onCreate(savedInstanceState);
		setContentView(R.layout.screen_online_tools_step3);

		EditText searchEditText = (EditText) findViewById(R.id.online_access_step3_search);
		searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Only the keyboard's search action runs a search. Returning false for any other
				// action leaves it to default handling.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					search();
					return true;
				}
				return false;
			}
		});

		ListView listView = (ListView) findViewById(R.id.online_access_step3_list);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// orgId stays null until the first non-empty result arrives. The position indexes
				// orgId, serviceId and orgs, which always have the same length.
				if (orgId != null && position < orgId.length) {
					OnlineAccessUser user = OnlineAccessUser.getInstance();
					// The organization id is stored on the shared user instance before the server
					// confirms the choice.
					user.setOrganizationId(orgId[position]);
					try {
						JSONObject object = new JSONObject();
						if(!StringUtil.isNullorEmpty(selectedCountryCode)){
							object.put("CountryCode", selectedCountryCode);
						}
						object.put("Locale", getString(R.string.online_access_lanugage_code));
						object.put("OrganizationId", orgId[position]);
						// A stored 0 stands for a null ServiceAreaId in the search reply. In that
						// case the field is left out, so the request carries only Locale,
						// OrganizationId and, if a country was picked, CountryCode.
						if (serviceId[position] != 0) {
							object.put("ServiceAreaId", serviceId[position]);
						}
						// Kept now so startNextActivit can pass the name once OrgSelectedDelegate
						// reports success.
						selectedOrgName = orgs[position];
						new OnlineToolsGeneralSubmitTask(WHLOrgSearchActivity.this, new OrgSelectedDelegate(),
								URL_SELECT_ORGANIZATION, false,false).execute(object);
					}
					catch (Exception e) {
						displayAlert(getResString(R.string.general_msg_connecting_to_server_error));
					}
				}
			}
		});

		// This is the same view as searchEditText. Focusing it and asking for SHOW_IMPLICIT brings
		// up the keyboard when the screen opens.
		EditText editText = (EditText) findViewById(R.id.online_access_step3_search);
		editText.requestFocus();
		InputMethodManager imgr = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imgr.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);

		ImageView searchIcon = (ImageView) findViewById(R.id.online_access_search_icon);
		searchIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				search();
			}
		});

		// Records a visit to this screen, sending the two labels and the logging endpoint as task
		// arguments.
		LoggingTask loggingTask = new LoggingTask();
		loggingTask.execute(new String[]{"EmployerSearch", "OnlineAccess", LoggingTask.LOGGING_URL});

	}

	/**
	 * Reads the search box. Empty input shows an alert and sends nothing. Otherwise it posts the
	 * text to URL, and OrgSearchDelegate handles the reply.
	 */
	private void search() {
		EditText editText = (EditText) findViewById(R.id.online_access_step3_search);
		String search = editText.getText().toString();
		if (StringUtil.isNullorEmpty(search)) {
			displayAlert(getResString(R.string.onlne_access_enter_org));
			return;
		}
		try {
			JSONObject object = new JSONObject();
			object.put("OrganizationSearchName", search);
			OnlineToolsGeneralSubmitTask task = new OnlineToolsGeneralSubmitTask(WHLOrgSearchActivity.this, new OrgSearchDelegate(),
					URL, false,false);
			task.execute(object);
		}
		catch (Exception ex) {
			displayAlert(getResString(R.string.general_msg_connecting_to_server_error));
		}
	}


	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_whlorg_search, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle action bar item clicks here.
		int id = item.getItemId();

		//noinspection SimplifiableIfStatement
		if (id == R.id.action_settings) {
			return true;
		}

		return super.onOptionsItemSelected(item);
	}

	private int[] orgId;
	private int[] serviceId;
	private String[] orgs;
	/**
	 * An empty array returns without changes, leaving the previous arrays and list in place. A
	 * missing key makes getString or getInt throw, and the calling delegate turns that into a
	 * processing-error alert. For example,
	 * [{"OrganizatioName":"A","ServiceAreaId":null,"OrganizationId":7}] gives orgs ["A"],
	 * serviceId [0] and orgId [7].
	 */
	public void populateOrgSearchResult(JSONArray resultList) throws Exception {
		int resultListCount = resultList.length();
		if(resultListCount > 0) {

			orgId = new int[resultListCount];
			serviceId = new int[resultListCount];
			orgs = new String[resultListCount];
			for(int i = 0; i < resultListCount; i++) {
				orgs[i] = resultList.getJSONObject(i).getString("OrganizatioName");
				serviceId[i] = resultList.getJSONObject(i).isNull("ServiceAreaId") ? 0 : resultList.getJSONObject(i).getInt("ServiceAreaId");
				orgId[i] = resultList.getJSONObject(i).getInt("OrganizationId");
			}
			ArrayAdapter<String> listAdapter = new ArrayAdapter<>(this, R.layout.rowlayout_simplerow, R.id.rowTextView, orgs);
			ListView listView = (ListView) findViewById(R.id.online_access_step3_list);

			listView.setAdapter(listAdapter);
			EditText searchEditText = (EditText) findViewById(R.id.online_access_step3_search);

			InputMethodManager imgr = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			// The keyboard is hidden only after a non-empty result has been shown.
			imgr.hideSoftInputFromWindow(searchEditText.getWindowToken(), 0);

		}

	}

	/**
	 * Shows a pick-one dialog of country names built from Key/Value pairs. Nothing is shown for an
	 * empty array.
	 */
	public void countryPicker(JSONArray countryArray) throws Exception {
		int count = countryArray.length();
		if(count > 0) {
			countryCode = new String[count];
			countryStr = new String[count];
			for(int i = 0; i < count; i++) {
				countryCode[i] = countryArray.getJSONObject(i).getString("Key");
				countryStr[i] = countryArray.getJSONObject(i).getString("Value");
			}
			AlertDialog.Builder countryAlertDialog = new AlertDialog.Builder(this);
			countryAlertDialog.setTitle(getString(R.string.pickCountry))
				.setItems(countryStr, new DialogInterface.OnClickListener() {
					// The 'which' argument contains the index position
					// of the selected item
					@Override
					public void onClick(DialogInterface dialog, int which) {
						try {
							// Remembered so that a later organization selection sends this
							// country.
							selectedCountryCode = countryCode[which];
							JSONObject object = new JSONObject();
							object.put("Country", countryCode[which]);
							// The reply goes to ExpandSearchDelegate, which may refill the list or
							// ask a further question.
							new OnlineToolsGeneralSubmitTask(WHLOrgSearchActivity.this, new ExpandSearchDelegate(), URL_SELECT_COUNTRY, false,false).execute(object);
						}
						catch (Exception ex) {
							displayAlert(getResString(R.string.general_msg_connecting_to_server_error));
						}
					}
				});
			countryAlertDialog.show();
		}
	}

	/**
	 * Handles the name-search reply. A null result or ERROR_CONNECTING shows an alert, and so does
	 * any parse failure.
	 */
	class OrgSearchDelegate implements GenericWithDataAsyncDelegate {
		@Override
		public void taskComplete(ResultData data) {
			if (data != null && !ResultData.ERROR_CONNECTING.equalsIgnoreCase(data.getResult())) {
				try {
					JSONObject result = (JSONObject) data.getData();
					populateOrgSearchResult(result.getJSONArray("OrganizationList"));
					selectedCountryCode = null;
					// This read happens after the list has been repopulated. If the key is
					// missing, the new list stays but the error alert still appears.
					countries = result.getJSONArray("CountryDictionary");
					// When the results include a global contract, the user is offered a wider
					// search.
					if(result.getBoolean("ContainsGlobalContract")){
						AlertDialog dialog = new AlertDialog.Builder(WHLOrgSearchActivity.this).create();
						dialog.setMessage(getResString(R.string.expand_org_search));
						dialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.expand),
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										// Passes zero JSON objects, so the expand call starts with
										// no request object.
										new OnlineToolsGeneralSubmitTask(WHLOrgSearchActivity.this, new ExpandSearchDelegate(), URL_EXPAND, false,false).execute(new JSONObject[0]);
									}
								});
						dialog.setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.cancel),
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										dialog.dismiss();
									}
								});
						dialog.show();
					}

				}
				catch (Exception e) {
					// Status Code error
					displayAlert(getResString(R.string.general_msg_connecting_to_server_processing_error));
				}
			} else {
				// Web Service unavailable
				displayAlert(getResString(R.string.general_msg_connecting_to_server_processing_error));
			}
		}
	}

	/**
	 * Handles replies to the expand, country and international-assignment calls. Its buttons and
	 * country clicks start new calls that come back here, so the exchange continues until a reply
	 * has neither flag set to true.
	 */
	class ExpandSearchDelegate implements GenericWithDataAsyncDelegate {
		@Override
		public void taskComplete(ResultData data) {
			if (data != null && !ResultData.ERROR_CONNECTING.equalsIgnoreCase(data.getResult())) {
				try {
					JSONObject result = (JSONObject) data.getData();
					// The organization list is optional here. When it is absent or null, the
					// current list is kept.
					if(result.has("OrganizationList") && !result.isNull("OrganizationList")){
						populateOrgSearchResult(result.getJSONArray("OrganizationList"));
					}
					// The international-assignment question takes priority: PickCountry is read
					// only when CurrentlyInternationalAssignment is false. A missing flag throws
					// and shows the processing error.
					if(result.getBoolean("CurrentlyInternationalAssignment")){
						AlertDialog dialog = new AlertDialog.Builder(WHLOrgSearchActivity.this).create();
						dialog.setMessage(getResString(R.string.interantional_assignment));
						dialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.yes),
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog, int which) {
											try {
												JSONObject object = new JSONObject();
												// Both answers post to the same endpoint, differing
												// only in this boolean.
												object.put("InternationalAssignmentSelected", true);
												new OnlineToolsGeneralSubmitTask(WHLOrgSearchActivity.this, new ExpandSearchDelegate(), URL_SELECT_INTERNATION_ASSIGNMENT, false, false).execute(object);
											}
											catch (Exception ex) {
												displayAlert(getResString(R.string.general_msg_connecting_to_server_error));
											}
											// The dialog is dismissed whether or not the request
											// could be started.
											dialog.dismiss();
										}
									});
						dialog.setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.no),
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										try {
											JSONObject object = new JSONObject();
											object.put("InternationalAssignmentSelected", false);
											new OnlineToolsGeneralSubmitTask(WHLOrgSearchActivity.this, new ExpandSearchDelegate(), URL_SELECT_INTERNATION_ASSIGNMENT, false,false).execute(object);
										}
										catch (Exception ex) {
											displayAlert(getResString(R.string.general_msg_connecting_to_server_error));
										}
										dialog.dismiss();
									}
								});
						dialog.show();
					}
					else if(result.getBoolean("PickCountry")){
						// Prefers a dictionary in this reply and otherwise falls back to the one
						// cached from the name search.
						if(result.has("CountryDictionary") && !result.isNull("CountryDictionary")) {
							countryPicker(result.getJSONArray("CountryDictionary"));
						}
						else {
							countryPicker(countries);
						}
					}
				}
				catch (Exception e) {
					// Status Code error
					displayAlert(getResString(R.string.general_msg_connecting_to_server_processing_error));
				}
			} else {
				// Web Service unavailable
				displayAlert(getResString(R.string.general_msg_connecting_to_server_processing_error));
			}
		}
	}

	/**
	 * Handles the organization-selection reply by mapping its integer Status through
	 * ResultData.OrgSelectedResult.valueOf.
	 */
	class OrgSelectedDelegate implements GenericWithDataAsyncDelegate {
		@Override
		public void taskComplete(ResultData data) {
			if (data != null && !ResultData.ERROR_CONNECTING.equalsIgnoreCase(data.getResult())) {
				try {
					JSONObject result = (JSONObject) data.getData();
					ResultData.OrgSelectedResult status = ResultData.OrgSelectedResult.valueOf(result.getInt("Status"));
					switch (status) {
						case SUCCESSFUL:
							// On success, opens registration and closes this screen.
							startNextActivit();
							break;
						case NOT_SERVICE_BY_SHEPELL_FGI:
							// Under this status the reply's ProviderURL is handed to
							// launchExternalProviderURL. A missing key throws and shows the
							// processing error.
							String providerURL = result.getString("ProviderURL");
							launchExternalProviderURL(providerURL);
							break;
						default:
							// Any other status shows this fixed message and keeps the user on the
							// list.
							displayAlert("Error registering.  Please try again later");
							break;
					}
				}
				catch (Exception e) {
					// Status Code error
					displayAlert(getResString(R.string.general_msg_connecting_to_server_processing_error));
				}
			} else {
				// Web Service unavailable
				displayAlert(getResString(R.string.general_msg_connecting_to_server_processing_error));
			}
		}
	}

	/**
	 * An empty URL shows a registration-failed alert and keeps the screen open. Otherwise the
	 * dialog's two buttons both close this screen; only the positive one first opens the URL with
	 * ACTION_VIEW.
	 */
	private void launchExternalProviderURL(final String providerURL) {
		if(TextUtils.isEmpty(providerURL)) {
			displayAlert(getString(R.string.RegistrationFailed));
			return;
		}

		AlertDialog dialog = new AlertDialog.Builder(this).create();
		dialog.setMessage(getString(R.string.DedicatedGlobalSite));
		dialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.GoToGlobalSite),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Intent openURLIntent = new Intent(Intent.ACTION_VIEW);
						openURLIntent.setData(Uri.parse(providerURL));
						startActivity(openURLIntent);
						dialog.dismiss();
						WHLOrgSearchActivity.this.finish();
					}
				});
		dialog.setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.StayAsGuest),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						WHLOrgSearchActivity.this.finish();
					}
				});
		dialog.show();

	}

	@Override
	public boolean submitForm() throws Exception {
		// This screen sends its requests from its own handlers, so the form-submit hook simply
		// returns false.
		return false;
	}

	@Override
	public boolean verifyFields() {
		// Always returns false, with no field checks done here.
		return false;
	}
}
