/*
 * Shows the services passed in from step 3 and fetches the issues for the one the user taps. The
 * tapped key is appended to the issue endpoint, and its title is saved in OnlineAccessUser.
 * taskComplete parses the issues into listIssue and starts an image download. That download
 * reports back through taskComplete with DownloadImageTask.RESULT, which opens step 5 with
 * listIssue.
 */
package com.belnerix.morneau.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.belnerix.morneau.GenericWithDataAsyncDelegate;
import com.belnerix.morneau.activity.arrayadapter.OnlineToolsArrayAdapter;
import com.belnerix.morneau.data.OnlineAccessUser;
import com.belnerix.morneau.data.OnlineToolsListData;
import com.belnerix.morneau.data.ResultData;
import com.belnerix.morneau.task.DownloadImageTask;
import com.belnerix.morneau.task.LoggingTask;
import com.belnerix.morneau.task.OnlineToolsGeneralSubmitTask;

import org.json.JSONArray;
import org.json.JSONObject;

public class OnlineToolsStep4Activity extends OnlineToolsBaseActivity implements GenericWithDataAsyncDelegate {
    /**
     * Issue endpoint; the tapped service's key is appended directly to it with no separator.
     */
    public static String URL = "https://onlineaccess.eapsupport.example/OnlineService/Issue/";
    /**
     * Services received from step 3, in list-view order.
     */
    OnlineToolsListData[] list = null;
    /**
     * Issues parsed from the last response. They are kept until the image download reports back
     * and are then sent to step 5.
     */
    OnlineToolsListData[] listIssue = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        title = getResources().getString(R.string.screen_name_service_selection);
        enableBackButton = true;
        super.onCreate(savedInstanceState);

        setContentView(R.layout.screen_online_tools_step4);

        Intent intent = this.getIntent();
        // The extra is read as an object array and each element is cast into a typed array for the
        // adapter. The extra is required: without it, object.length throws.
        Object object[] = (Object[]) intent.getSerializableExtra("data");
        list = new OnlineToolsListData[object.length];
        for (int i = 0; i < object.length; i++) {
            list[i] = (OnlineToolsListData) object[i];

        }
        OnlineToolsArrayAdapter adapter = new OnlineToolsArrayAdapter(this, list);
        ListView listView = (ListView) this.findViewById(R.id.online_access_step_4_list);
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // The position indexes list directly because the adapter was built from the same
                // array.
                OnlineToolsListData data = list[position];
                String url = URL + data.getKey();
                new OnlineToolsGeneralSubmitTask(OnlineToolsStep4Activity.this,
                        OnlineToolsStep4Activity.this, url)
                        .execute();
                // The title is saved for step 5, which uses it as its screen title.
                OnlineAccessUser.getInstance().setSelectedSolution(data.getTitle());
            }
        });

        //Logging
        new LoggingTask().execute("ServiceSelection", "OnlineAccess", LoggingTask.LOGGING_URL);
    }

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

    @Override
    public void taskComplete(ResultData result) {
        // The image-download completion is checked before the error check. It opens step 5 with
        // the listIssue built below.
        if (result != null && DownloadImageTask.RESULT.equalsIgnoreCase(result.getResult())) {
            Intent intent = new Intent(this, OnlineToolsStep5Activity.class);
            intent.putExtra("data", listIssue);
            startActivity(intent);
            return;
        }
        if (result == null || ResultData.ERROR_CONNECTING.equalsIgnoreCase(result.getResult())) {
            displayAlert(getResString(R.string.general_msg_connecting_to_server_processing_error));
            return;
        }

        try {
            // Any other result must carry a JSONObject whose Status is 1. Other statuses, a
            // missing IssuesForDisplay or a missing field in any item all end in the
            // processing-error alert.
            JSONObject resultObject = (JSONObject) result.getData();
            int status = resultObject.getInt("Status");
            if (status == 1) {
                JSONArray jsonArray = resultObject.getJSONArray("IssuesForDisplay");
                // An empty issue list gets the no-service alert and no navigation.
                if (jsonArray == null || jsonArray.length() == 0) {
                    displayAlert(getResString(R.string.online_access_NoServiceAvailable));
                    return;
                }

                listIssue = new OnlineToolsListData[jsonArray.length()];
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObjectData = jsonArray.getJSONObject(i);
                    OnlineToolsListData data = new OnlineToolsListData();
                    data.setDescription(jsonObjectData.getString("Description"));
                    data.setTitle(jsonObjectData.getString("Title"));
                    data.setKey(jsonObjectData.getString("Key"));
                    data.setImagePath(jsonObjectData.getString("ImagePath"));
                    // FullDescription is kept as the learn-more text next to the short
                    // description.
                    data.setLearnMore(jsonObjectData.getString("FullDescription"));
                    listIssue[i] = data;
                }

                new DownloadImageTask(OnlineToolsStep4Activity.this, this).execute(listIssue);
            } else {
                displayAlert(getResString(R.string.general_msg_connecting_to_server_processing_error));
            }
        } catch (Exception e) {
            displayAlert(getResString(R.string.general_msg_connecting_to_server_processing_error));
        }
    }
}
