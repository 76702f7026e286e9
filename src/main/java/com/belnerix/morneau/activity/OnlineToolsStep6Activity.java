/*
 * Shows a list of OnlineToolsListData items received through the "data" intent extra and turns a
 * tap into a server request built from that item's key. The reply comes back through taskComplete.
 * There it either starts a second request for personal information, builds a sub-issue list for
 * OnlineToolsStep7Activity, or forwards the whole reply to OnlineToolsStep8Activity. The
 * personal-information reply is handled by the same taskComplete, so its routing depends only on
 * the keys in that reply. Entry into the screen is logged once per onCreate.
 */
package com.belnerix.morneau.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.belnerix.morneau.GenericWithDataAsyncDelegate;
import com.belnerix.morneau.activity.arrayadapter.OnlineToolsArrayAdapter;
import com.belnerix.morneau.data.OnlineToolsListData;
import com.belnerix.morneau.data.ResultData;
import com.belnerix.morneau.task.LoggingTask;
import com.belnerix.morneau.task.OnlineToolsGeneralSubmitTask;

import org.json.JSONArray;
import org.json.JSONObject;

public class OnlineToolsStep6Activity extends OnlineToolsBaseActivity implements GenericWithDataAsyncDelegate {

    //----CLASS VARIABLES-------------------------------------------------------

    public static String URL = "https://onlineaccess.example/OnlineService/SubIssue/";

    //----INSTANCE VARIABLES----------------------------------------------------
    OnlineToolsListData[] list = null ;
    OnlineToolsListData[] listSubIssue = null ;


    //----PUBLIC INSTANCE METHODS-----------------------------------------------
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The title and back-button flag are assigned before super.onCreate, so they already hold
        // these values while the base class runs.
        this.title = this.getResources().getString(R.string.screen_name_modality);
        this.enableBackButton = true;
        super.onCreate(savedInstanceState);
        // The layout and list id are the ones named for step 4; this screen reuses them.
        this.setContentView(R.layout.screen_online_tools_step4);
        Intent intent = this.getIntent();
        // The "data" extra must be present; each element is cast one by one into a typed array, so
        // an element of another type throws ClassCastException here.
        Object [] array = (Object[])intent.getSerializableExtra("data");
        list = new OnlineToolsListData[array.length];
        for(int i=0;i<array.length;i++){
            list[i] = (OnlineToolsListData)array[i];
        }
        OnlineToolsArrayAdapter adapter =  new OnlineToolsArrayAdapter(this,list);
        ListView lv = (ListView)this.findViewById(R.id.online_access_step_4_list);
        lv.setAdapter(adapter);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            public void onItemClick(AdapterView parent, View view, int position, long id) {
                // Get the selected item from the list
                OnlineToolsListData selectedItem = list[position];
                // The key is appended with no separator, so a key of 12 gives
                // ".../OnlineService/SubIssue/12".
                String nextStepURL = URL + selectedItem.getKey();
                // The activity fills both argument positions; as the GenericWithDataAsyncDelegate
                // it receives the reply in taskComplete.
                OnlineToolsGeneralSubmitTask task = new OnlineToolsGeneralSubmitTask(OnlineToolsStep6Activity.this,OnlineToolsStep6Activity.this,nextStepURL);
                task.execute();
            }
        });
        // Log that the user has entered this screen
        LoggingTask ltTask = new LoggingTask();
        String userActivity = "ModalitySelection";
        String groupID = "OnlineAccess";
        // Records that the user entered the modality screen under the OnlineAccess group.
        ltTask.execute(userActivity, groupID, LoggingTask.LOGGING_URL);
    }


    @Override
    public boolean verifyFields() {
        // Always false; progress on this screen comes from list taps and taskComplete.
        return false;
    }

    @Override
    public boolean submitForm() throws Exception {
        return false;
    }


    public static String CLIENT_URL = "https://onlineaccess.example/OnlineService/GetPersonalInformation";
    @Override
    public void taskComplete(ResultData data) {
        // A null result or a connection error stops here with an alert, before the data is cast.
        if( data == null || ResultData.ERROR_CONNECTING.equalsIgnoreCase(data.getResult()) ){
            this.displayAlert(getResString(R.string.general_msg_connecting_to_server_processing_error));
            return ;
        }
        try {
            JSONObject jObj = (JSONObject)data.getData();
            // The alert is shown if the data is not a JSONObject or Status is missing or not an
            // integer, since these throw into the catch-all; it is also shown for any status other
            // than 1.
            int status = jObj.getInt("Status");
            if(status == 1){
                if(jObj.has("GoToPersonalInformation")){
                    boolean isPersonalInformation = jObj.getBoolean("GoToPersonalInformation");
                    if(isPersonalInformation){
                        //go to personal info screen
                        OnlineToolsGeneralSubmitTask task = new OnlineToolsGeneralSubmitTask(OnlineToolsStep6Activity.this,OnlineToolsStep6Activity.this,CLIENT_URL);
                        task.execute();
                    }else{
                        // Each entry needs Description, Title and Key strings; if one is missing,
                        // the JSONException skips navigation and shows the alert.
                        JSONArray subIssuesArray = jObj.getJSONArray("IssuesForDisplay");
                        listSubIssue = new OnlineToolsListData[subIssuesArray.length()];
                        for(int i =0;i<subIssuesArray.length();i++){
                            JSONObject subIssue = subIssuesArray.getJSONObject(i);
                            OnlineToolsListData item = new OnlineToolsListData();
                            item.setDescription(subIssue.getString("Description"));
                            item.setTitle(subIssue.getString("Title"));
                            item.setKey(subIssue.getString("Key"));
                            listSubIssue[i]=item;
                        }
                        //go to next screen
                        Intent intent = new Intent(this,OnlineToolsStep7Activity.class);
                        // Passed as a Serializable array; OnlineToolsStep7Activity reads it back
                        // as Object[] and casts each element.
                        intent.putExtra("data",listSubIssue);
                        this.startActivity(intent);
                    }
                }else{
                    // Without the GoToPersonalInformation key, the full reply goes to Step8 as a
                    // JSON string; this includes a reply to the CLIENT_URL request that lacks the
                    // key.
                    Intent intent = new Intent(this,OnlineToolsStep8Activity.class);
                    intent.putExtra("data",jObj.toString());
                    this.startActivity(intent);
                }

            }else{
                this.displayAlert(getResString(R.string.general_msg_connecting_to_server_processing_error));
            }

        } catch (Exception e) {
            this.displayAlert(getResString(R.string.general_msg_connecting_to_server_processing_error));
        }

    }
    @Override
    public void startNextActivit() {

    }
}
