/*
 * Lists sub-issue titles from the "data" extra in a UITableView. On a tap it requests the next
 * step for that item's key and records the item's title as the selected issue on the shared
 * OnlineAccessUser instance. taskComplete routes a successful reply either to a
 * personal-information request, whose reply returns to the same method, or to
 * OnlineToolsStep8Activity as a JSON string. When OnlineAccessUser reports the EC flow, the
 * on-screen back button is not enabled, and the hardware back key asks for confirmation before
 * returning to MyEAPTestActivity.
 */
package com.belnerix.morneau.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import br.com.dina.ui.model.BasicItem;
import br.com.dina.ui.widget.UITableView;

import com.belnerix.morneau.GenericWithDataAsyncDelegate;
import com.belnerix.morneau.data.OnlineAccessUser;
import com.belnerix.morneau.data.OnlineToolsListData;
import com.belnerix.morneau.data.ResultData;
import com.belnerix.morneau.task.LoggingTask;
import com.belnerix.morneau.task.OnlineToolsGeneralSubmitTask;

import org.json.JSONObject;

public class OnlineToolsStep7Activity extends OnlineToolsBaseActivity implements GenericWithDataAsyncDelegate {

    //----CLASS VARIABLES-------------------------------------------------------

    public static String URL = "https://onlineaccess.example/OnlineService/NextStep/";

    //----INSTANCE VARIABLES----------------------------------------------------
    OnlineToolsListData[] list = null;
    UITableView tableView;
    //----PUBLIC INSTANCE METHODS-----------------------------------------------
    @Override
    public void onCreate(Bundle savedInstanceState) {
        this.title = this.getResources().getString(R.string.screen_name_presenting_issue);
        // Outside the EC flow the back button is shown; in the EC flow, leaving goes only through
        // the confirmation in onKeyDown.
        if(!OnlineAccessUser.getInstance().isEcFlow())
            this.enableBackButton = true;
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.screen_online_tools_step7);
        this.setTitle(this.getResString(R.string.screen_name_presenting_issue));
        Intent intent = this.getIntent();
        // The "data" extra must be present; elements are cast one by one, so any element that is
        // not OnlineToolsListData throws ClassCastException.
        Object [] array = (Object[])intent.getSerializableExtra("data");
        list = new OnlineToolsListData[array.length];
        for(int i=0;i<array.length;i++){
            list[i] = (OnlineToolsListData)array[i];
        }
        tableView = (UITableView) findViewById(R.id.online_access_step_7_list);
        // Rows are added in list order, so a clicked row index is also the index into list.
        for(OnlineToolsListData data : list){
            BasicItem item = new BasicItem(data.getTitle());
            tableView.addBasicItem(item);
        }
        tableView.setClickListener(new UITableView.ClickListener() {
            @Override
            public void onClick(int index) {
                OnlineToolsListData selectedItem = list[index];
                // A key of 7 gives ".../OnlineService/NextStep/7".
                String nextStepURL = URL + selectedItem.getKey();
                OnlineToolsGeneralSubmitTask task = new OnlineToolsGeneralSubmitTask(OnlineToolsStep7Activity.this,OnlineToolsStep7Activity.this,nextStepURL);
                task.execute();
                // The title is stored right after the request task is started, whatever the reply
                // turns out to be.
                OnlineAccessUser.getInstance().setSelectedIssue(selectedItem.getTitle());
            }
        });
        // commit is called once, after all rows and the click listener are set.
        tableView.commit();
        // Log that the user has entered this screen
        LoggingTask ltTask = new LoggingTask();
        String userActivity = "SubIssueSelection";
        String groupID = "OnlineAccess";
        // Logs entry into the sub-issue selection screen.
        ltTask.execute(userActivity, groupID, LoggingTask.LOGGING_URL);
    }

    @Override
    public boolean verifyFields() {
        // Always false; this screen advances through row clicks and taskComplete.
        return false;
    }

    @Override
    public boolean submitForm() throws Exception {
        return false;
    }

    public static String CLIENT_URL = "https://onlineaccess.example/OnlineService/GetPersonalInformation";

    @Override
    public void taskComplete(ResultData data) {
        // Null results and connection errors alert and return before the data is cast.
        if( data == null || ResultData.ERROR_CONNECTING.equalsIgnoreCase(data.getResult()) ){
            this.displayAlert(getResString(R.string.general_msg_connecting_to_server_processing_error));
            return ;
        }
        try {
            JSONObject jObj = (JSONObject)data.getData();
            // Data that is not a JSONObject, or a missing Status, throws and lands in the
            // catch-all alert.
            int status = jObj.getInt("Status");
            if(status == 1){
                // If the key is true the personal information request is sent, and otherwise
                // the reply goes to Step8 as a string.
                if(jObj.has("GoToPersonalInformation") && jObj.getBoolean("GoToPersonalInformation")){
                    //go to personal info screen
                    OnlineToolsGeneralSubmitTask task = new OnlineToolsGeneralSubmitTask(OnlineToolsStep7Activity.this,OnlineToolsStep7Activity.this,CLIENT_URL);
                    task.execute();
                }else{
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
    public void startNextActivit() {}


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Only the back key is intercepted; other keys get the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK){
            // Outside the EC flow, back behaves normally.
            if(!OnlineAccessUser.getInstance().isEcFlow())
                return super.onKeyDown(keyCode, event);
            final AlertDialog alertDialog = new AlertDialog.Builder(this).create();
            DialogInterface.OnClickListener clickListeneryes = new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Intent intent = new Intent(OnlineToolsStep7Activity.this,MyEAPTestActivity.class);
                    intent.putExtra("tab",2);
                    // With FLAG_ACTIVITY_CLEAR_TOP, if MyEAPTestActivity is already in the task,
                    // the activities above it, this one included, are finished and it comes
                    // forward; the extra selects tab 2.
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    OnlineToolsStep7Activity.this.startActivity(intent);
                }
            };
            DialogInterface.OnClickListener clickListenerno = new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Choosing no only closes the dialog and leaves the user on this screen.
                    dialog.dismiss();
                }
            };
            // BUTTON1 and BUTTON2 are the older constants for the positive and negative dialog
            // buttons.
            alertDialog.setButton(DialogInterface.BUTTON1, getResources().getString(R.string.yes), clickListeneryes);
            alertDialog.setButton(DialogInterface.BUTTON2,getResources().getString(R.string.no),clickListenerno);
            alertDialog.setMessage(getResources().getString(R.string.screen_reg_backCancel));
            alertDialog.show();
            // Returning true consumes the key, so the activity stays open until the yes button is
            // chosen.
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

}
