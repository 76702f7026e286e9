/*
 * Shows the issues passed in from step 4 and fetches the modalities for the one the user taps, by
 * appending its key to the modality endpoint. taskComplete parses the reply into listModality and
 * starts an image download. That download calls taskComplete again with DownloadImageTask.RESULT,
 * which opens step 6 with listModality.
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

public class OnlineToolsStep5Activity extends OnlineToolsBaseActivity implements GenericWithDataAsyncDelegate {
    /**
     * Modality endpoint; the tapped issue's key is appended directly to it with no separator.
     */
    public static String URL = "https://onlineaccess.eapsupport.example/OnlineService/Modality/";
    OnlineToolsListData[] list = null;
    /**
     * Modalities from the last response, held until the image download finishes and they go to
     * step 6.
     */
    OnlineToolsListData[] listModality = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The screen title is the service title that step 4 saved in OnlineAccessUser when it was
        // tapped.
        title = OnlineAccessUser.getInstance().getSelectedSolution();
        enableBackButton = true;
        super.onCreate(savedInstanceState);

        // Reuses the step 4 layout and list id, since both screens show the same kind of item
        // list.
        setContentView(R.layout.screen_online_tools_step4);

        Intent intent = this.getIntent();
        // The extra is read as an object array and each element is cast into a typed array for the
        // adapter. Without the extra, object.length throws.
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
                // Unlike step 4, no selection is saved here; only the modality request is sent.
                OnlineToolsListData data = list[position];
                String url = URL + data.getKey();
                new OnlineToolsGeneralSubmitTask(OnlineToolsStep5Activity.this,
                        OnlineToolsStep5Activity.this, url)
                        .execute();
            }
        });

        //Logging
        new LoggingTask().execute("IssueSelection", "OnlineAccess", LoggingTask.LOGGING_URL);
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
        // The image download has finished, so step 6 opens with the listModality built below. This
        // is checked before the error case.
        if (result != null && DownloadImageTask.RESULT.equalsIgnoreCase(result.getResult())) {
            Intent intent = new Intent(this, OnlineToolsStep6Activity.class);
            intent.putExtra("data", listModality);
            startActivity(intent);
            return;
        }
        if (result == null || ResultData.ERROR_CONNECTING.equalsIgnoreCase(result.getResult())) {
            displayAlert(getResString(R.string.general_msg_connecting_to_server_processing_error));
            return;
        }

        try {
            // The data must be a JSONObject whose Status is 1. Other statuses, a missing
            // ModalitiesForDisplay or a missing field in any item all end in the processing-error
            // alert.
            JSONObject resultObject = (JSONObject) result.getData();
            int status = resultObject.getInt("Status");
            if (status == 1) {
                JSONArray jsonArray = resultObject.getJSONArray("ModalitiesForDisplay");
                // An empty modality list gets the no-service alert and no navigation.
                if (jsonArray == null || jsonArray.length() == 0) {
                    displayAlert(getResString(R.string.online_access_NoServiceAvailable));
                    return;
                }

                listModality = new OnlineToolsListData[jsonArray.length()];
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObjectData = jsonArray.getJSONObject(i);
                    OnlineToolsListData data = new OnlineToolsListData();
                    data.setDescription(jsonObjectData.getString("Description"));
                    data.setTitle(jsonObjectData.getString("Title"));
                    data.setKey(jsonObjectData.getString("Key"));
                    data.setImagePath(jsonObjectData.getString("ImagePath"));
                    // FullDescription becomes the learn-more text shown alongside the short
                    // description.
                    data.setLearnMore(jsonObjectData.getString("FullDescription"));
                    listModality[i] = data;
                }

                new DownloadImageTask(OnlineToolsStep5Activity.this, this).execute(listModality);
            } else {
                displayAlert(getResString(R.string.general_msg_connecting_to_server_processing_error));
            }
        } catch (Exception e) {
            displayAlert(getResString(R.string.general_msg_connecting_to_server_processing_error));
        }
    }

}
