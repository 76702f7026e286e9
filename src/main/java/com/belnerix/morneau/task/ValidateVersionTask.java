/*
 * Runs at startup to compare the published version file against the built-in 5.0 and to decide
 * which update flags to set. It then checks any stored token and fetches version data, with or
 * without that token. An Updates object is attached to the ResultData and is filled in place.
 * GeneralData takes the banner and help URLs and is written to the database only when
 * saveGeneralData is set. The final result keeps any version-file error over the token-check
 * outcome, and onPostExecute passes it to the delegate.
 */
package com.belnerix.morneau.task;

import android.content.Context;
import android.os.AsyncTask;

import com.belnerix.morneau.AppStartUpAsyncDelegate;
import com.belnerix.morneau.VersionParser;
import com.belnerix.morneau.activity.R;
import com.belnerix.morneau.data.GeneralData;
import com.belnerix.morneau.data.ResultData;
import com.belnerix.morneau.data.SessionStore;
import com.belnerix.morneau.data.Updates;
import com.belnerix.morneau.data.VersionData;
import com.belnerix.morneau.database.DatabaseAdapter;
import com.belnerix.morneau.services.HTTPServices;
import com.belnerix.morneau.services.http.StandardHttpContext;
import com.belnerix.morneau.services.model.ResponseData;
import com.belnerix.morneau.util.LanguageUtil;
import com.belnerix.morneau.util.StringUtil;

import org.json.JSONObject;

/**
 * Task to validate the version number against the version published on the server and also check the
 * stored token.
 */
public class ValidateVersionTask extends AsyncTask<Void, Void, ResultData> {

    /**
     * Only USER_AUTHENTICATED is compared against LoginStatusCode below. Any other code leads to
     * the token being removed.
     */
    private static final int USER_AUTHENTICATED = 15;
    private static final int USER_NOT_AUTHENTICATED = 14;
    private static final int SESSION_STATUS_ACTIVE = 100;
    private static final int SESSION_STATUS_INACTIVE = 101;
    private Context context;
    private AppStartUpAsyncDelegate delegate;
    private GeneralData generalData;
    /**
     * This stays false with the three-argument constructor, so that form never writes GeneralData
     * to the database.
     */
    private boolean saveGeneralData;


    /**
     * Constructor
     * @param context The context the task has been started from
     * @param delegate The delegate class to receive the results
     */
    public ValidateVersionTask(Context context, AppStartUpAsyncDelegate delegate, GeneralData generalData) {
        this.context = context;
        this.delegate = delegate;
        this.generalData = generalData;
    }

    /**
     * Constructor
     * @param context The context the task has been started from
     * @param delegate The delegate class to receive the results
     */
    public ValidateVersionTask(Context context, AppStartUpAsyncDelegate delegate, GeneralData generalData, boolean saveGeneralData) {
        this.context = context;
        this.delegate = delegate;
        this.generalData = generalData;
        this.saveGeneralData = saveGeneralData;
    }

    @Override
    protected ResultData doInBackground(Void... voids) {
        ResultData resultData = new ResultData();
        Updates updates = new Updates();
        // The delegate receives this same Updates instance, so flags set later in this method
        // appear in the delivered result.
        resultData.setData(updates);
        VersionData versionData = null;

        try {
            //Get the version file from the server and compare to current
            String versionFileAsString = HTTPServices.executeHttpGet("https://s3.amazonaws.com/example-bucket/ms/version2.html");
            // An empty file skips all version and update logic, and versionData stays null for the
            // token step.
            if (!StringUtil.isNullorEmpty(versionFileAsString)) {
                String language = LanguageUtil.getLanguage().toLowerCase();
                versionData  = VersionParser.parse(versionFileAsString, context.getResources().getString(R.string.deviceType),language);

                // The parsed data is published on the SessionStore singleton before any check, so
                // other code can read it even if later steps fail.
                SessionStore.getInstance().setVersionData(versionData);

                updates.setBannerVersion(versionData.getBannerVersion() + "");
                updates.setHelpVersion(versionData.getHelpVersion() + "");

                String data = versionData.getVersion() + "";
                if (!StringUtil.isNullorEmpty(data)) {
                    // Only the exact string 5.0 takes this shortcut. A value like 5.00 falls
                    // through to numeric parsing, where 5.0 > 5.0 is false and 6 > 5.0 is true, so
                    // it is flagged as a minor update.
                    if ("5.0".equalsIgnoreCase(data)) {
                        resultData.setResult(ResultData.SUCCESSFUL);
                    } else {
                        //See if it is a major or a minor update
                        try {
                            double currentVersion = Double.parseDouble(data);
                            double appVersion = Double.parseDouble("5.0");
                            // With app version 5.0, highestMinor is 6. A server value of 4.9 gives
                            // no update, 5.3 gives a minor update, and 6.0 or 7.2 gives a major
                            // update. A non-numeric value throws and becomes a parse error.
                            int highestMinor = (int) appVersion + 1;
                            if (appVersion > currentVersion) {
                                //Do not do any updates
                                resultData.setResult(ResultData.SUCCESSFUL);
                            } else if (highestMinor > currentVersion) {
                                updates.setMinorUpdate(true);
                                resultData.setResult(ResultData.SUCCESSFUL);
                            } else {
                                updates.setMajorUpdate(true);
                                resultData.setResult(ResultData.SUCCESSFUL);
                            }
                        } catch (Exception e) {
                            resultData.setResult(ResultData.ERROR_PARSING_RESPONSE);
                        }
                    }
                } else {
                    resultData.setResult(ResultData.ERROR_PARSING_RESPONSE);
                }
                if (generalData == null) {
                    // Creating an empty GeneralData lets the comparisons and URL copies below work
                    // when the caller passed none. It is created only inside this branch.
                    generalData = new GeneralData();
                }
                String appLanguage = LanguageUtil.getLanguage();
                // A missing or changed language forces both help and banner updates, even when the
                // version numbers match.
                if (StringUtil.isNullorEmpty(generalData.getLanguage()) || !generalData.getLanguage().equalsIgnoreCase(appLanguage)) {
                    updates.setHelpUpdate(true);
                    updates.setBannerUpdate(true);
                }

                if (!StringUtil.isNullorEmpty(versionData.getBannerVersion() + "")) {
                    try {
                        // An update is flagged only when the server's banner version exceeds the
                        // stored one. Any exception in the comparison leaves the flag unchanged.
                        if (versionData.getBannerVersion() > generalData.getBannerVersion()) {
                            updates.setBannerUpdate(true);
                        }
                    } catch (Exception e) {
                        //Fall thru
                    }
                }

                if (!StringUtil.isNullorEmpty(versionData.getHelpVersion() + "")) {
                    try {
                        if (versionData.getHelpVersion() > generalData.getHelpVersion()) {
                            updates.setHelpUpdate(true);
                        }
                    } catch (Exception e) {
                        //Fall thru
                    }
                }

                // The URLs change only the in-memory GeneralData unless saveGeneralData is set
                // below.
                generalData.setBannerUrl(versionData.getBannerUrl());
                generalData.setHelpUrl(versionData.getHelpUrl());

            } else {
                resultData.setResult(ResultData.ERROR_PARSING_RESPONSE);
                versionData = null;
            }
        } catch (Exception e) {
            //TODO log
            resultData.setResult(ResultData.ERROR_CONNECTING);
        }

        // The save runs whatever the version check returned, including after a connection error.
        if (saveGeneralData) {
            DatabaseAdapter databaseAdapter = null;
            try {
                databaseAdapter = new DatabaseAdapter(context);
                databaseAdapter.open();
                databaseAdapter.updateInsertGeneral(generalData);
            }catch (Exception e){
                e.printStackTrace();
            } finally{
                if(databaseAdapter != null){
                    databaseAdapter.close();
                }
            }
        }

        //Validate Tokens
        // An error from the version file stands even when the token check then succeeds.
        String versionResult = resultData.getResult();

        try {
            // An empty or missing token takes the unauthenticated request; otherwise the token's
            // login status decides.
            String existingToken = SessionStore.getInstance().getToken(this.context);

            if (StringUtil.isNullorEmpty(existingToken)) {
                resultData.setResult(doGetVersionUnAuthenticated(versionData));
            } else {
                resultData.setResult(doGetVersionAuthenticated(existingToken, versionData));
            }
        } catch (Exception e) {
            //TODO log
            resultData.setResult(ResultData.ERROR_CONNECTING);
        }
        // For example, a version result of SUCCESSFUL with a token result of ERROR_CONNECTING
        // gives ERROR_CONNECTING, while ERROR_PARSING_RESPONSE from the version step is kept even
        // if the token step succeeds.
        if (!ResultData.SUCCESSFUL.equals(versionResult)) {
            resultData.setResult(versionResult);
        }

        return resultData;
    }

    /**
     * Fetch the version data from the server without a token
     * @return Result code indicating the success or the failure of the operation
     * @throws Exception
     */
    public String doGetVersionUnAuthenticated(VersionData versionData) throws Exception{
        String url = "https://portal.service.example/WebPortalService/GetVersionUnAuthenicated/"  +
                context.getResources().getString(R.string.deviceType) +
                "/" + LanguageUtil.getLanguage().toLowerCase();

        // The same VersionData instance that was stored in SessionStore is passed to parseJSON,
        // and it may be null when the version file step failed.
        ResponseData responseData = HTTPServices.executeHttpGet(StandardHttpContext.getCookie(), url, "UTF-8");
        int result = VersionParser.parseJSON(versionData, responseData.getData());

        if (result == VersionParser.PARSE_SUCCESS) {
            return ResultData.SUCCESSFUL;
        } else {
            return ResultData.ERROR_PARSING_RESPONSE;
        }

    }

    /**
     * Check the login status of the token and fetch the version data with it, falling back to the
     * un-authenticated request when the user is not authenticated
     * @param token The authenticated token
     * @return Result code indicating the success or the failure of the operation
     * @throws Exception
     */
    public String doGetVersionAuthenticated(String token, VersionData versionData) throws Exception{

        //Check Login status first
        JSONObject jsonRequest = new JSONObject();
        jsonRequest.put("Token", token);
        ResponseData responseData = HTTPServices.executeHttpPostJSON(StandardHttpContext.getCookie(), "https://portal.service.example/WebPortalService/LoginStatus", jsonRequest);

        // The Status and SesssionStatusCode values are read and discarded, but getInt throws if
        // either key is absent. The caller then reports ERROR_CONNECTING.
        JSONObject statusJson = new JSONObject(responseData.getData());
        statusJson.getInt("Status");
        int loginStatus = statusJson.getInt("LoginStatusCode");
        statusJson.getInt("SesssionStatusCode");

        if (loginStatus == USER_AUTHENTICATED) {
            String url = "https://portal.service.example/WebPortalService/GetVersion/" +
                    context.getResources().getString(R.string.deviceType) +
                    "/" + LanguageUtil.getLanguage().toLowerCase() + "/" + token;

            // The token is appended as the last path segment of the GetVersion URL.
            responseData = HTTPServices.executeHttpGet(StandardHttpContext.getCookie(), url, "UTF-8");
            int result = VersionParser.parseJSON(versionData, responseData.getData());

            if (result == VersionParser.PARSE_SUCCESS) {
                return ResultData.SUCCESSFUL;
            } else {
                return ResultData.ERROR_PARSING_RESPONSE;
            }


        } else {
            // The token is removed before the fallback, so the next start goes straight to the
            // unauthenticated request.
            SessionStore.getInstance().removeToken(context);
            return doGetVersionUnAuthenticated(versionData);

        }

    }


    protected void onPostExecute(ResultData resultData) {
        // This runs on the UI thread, with the Updates object as the result's data.
        delegate.versionValidated(resultData);
    }

}
