/*
 * Builds a survey form from the JSON string in the "data" extra. Each question of the first
 * QuestionSet entry gets an inflated row with its text and a spinner of answers headed by a
 * placeholder. verifyFields requires every spinner to be moved off the placeholder, and submitForm
 * sets each answer's IsSelected flag in the held JSON and posts that question set. taskComplete
 * reads the reply either as survey progress, which reopens this screen or requests the select
 * form, or as a form choice, which opens the matching next screen. The JSON object o and the row
 * list are shared by these methods and must stay index-aligned.
 */
package com.belnerix.morneau.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.belnerix.morneau.GenericWithDataAsyncDelegate;
import com.belnerix.morneau.data.OnlineAccessUser;
import com.belnerix.morneau.data.ResultData;
import com.belnerix.morneau.data.SelectItem;
import com.belnerix.morneau.task.LoggingTask;
import com.belnerix.morneau.task.OnlineToolsGeneralSubmitTask;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OnlineToolsStep9Activity extends OnlineToolsBaseActivity implements GenericWithDataAsyncDelegate{

    public static String URL_SELECT_FORM = "https://onlineaccess.example/OnlineService/GetSelectForm";

    public static String URL = "https://onlineaccess.example/OnlineService/PostSurveyQuestions";

    /**
     * The parsed survey; submitForm edits its answer objects in place before sending them.
     */
    private JSONObject o;

    /**
     * One inflated row per question, in the same order as QuestionAnswers.
     */
    private List<LinearLayout> list;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        this.title = this.getResources().getString(R.string.screen_name_demographics);
        this.enableBackButton = true;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.screen_online_tools_step9);

        Intent intent = this.getIntent();
        String data  = intent.getStringExtra("data");
        // A parse failure is ignored and o stays null.
        try{
            o = new JSONObject(data);
        }catch(Exception e){
        }

        list = new ArrayList<LinearLayout>();

        LinearLayout ll = (LinearLayout) this.findViewById(R.id.screen_online_tools_step9_ll);
        try {
            JSONArray jArray = o.getJSONArray("QuestionSet");
            LayoutInflater inflater = this.getLayoutInflater();
            // Only the first question set is shown, and only it is submitted later.
            JSONObject _child = jArray.getJSONObject(0);
            JSONArray questionArray = _child.getJSONArray("QuestionAnswers");
            for (int i=0;i<questionArray.length();i++) {
                JSONObject post = questionArray.getJSONObject(i);
                LinearLayout questionLayout = (LinearLayout) inflater.inflate(R.layout.screen_online_tools_step9_question,null, true);
                TextView questionText = (TextView)questionLayout.findViewById(R.id.online_access_step9_question_text);
                questionText.setText(post.getJSONObject("Question").getString("Text"));
                JSONArray answersjArray = post.getJSONArray("Answers");
                Spinner answer = (Spinner) questionLayout.findViewById(R.id.online_tools_question_answer);
                // This local list shadows the field, so the field is reached below as this.list.
                List<SelectItem> list = new ArrayList<SelectItem>();
                // The placeholder at position 0 has a null value; verifyFields treats position 0
                // as unanswered, and real answers start at position 1.
                list.add(new SelectItem(null,getResString(R.string.online_access_select)));
                for(int j=0;j<answersjArray.length();j++){
                    JSONObject answer_child = answersjArray.getJSONObject(j);
                    // Answer Ids become the item values that submitForm later matches against.
                    list.add(new SelectItem(answer_child.getString("Id"),answer_child.getString("Text")));
                }
                ArrayAdapter<Object> ad
                        = new ArrayAdapter<Object>(
                        this,
                        android.R.layout.simple_spinner_item,
                        list.toArray() );

                ad.setDropDownViewResource(R.layout.multiline_spinner_dropdown_item);
                answer.setAdapter(ad);
                // Inserting at the count of rows already added keeps the questions in order, ahead
                // of any children the layout already has; the third question goes in at index 2.
                ll.addView(questionLayout, this.list.size());
                this.list.add(questionLayout );
            }
            this.connectNavigationButtons();
            // Log that the user has entered this screen
            LoggingTask ltTask = new LoggingTask();
            String userActivity = "Survey";
            String groupID = "OnlineAccess";
            ltTask.execute(userActivity, groupID, LoggingTask.LOGGING_URL);
        } catch (JSONException e) {
            // A JSONException keeps the rows built so far but skips the navigation buttons and the
            // log entry.
            e.printStackTrace();
        }

    }


    @Override
    public boolean verifyFields() {
        // Every row is checked, and one alert is shown however many rows are unanswered.
        boolean fail = false ;
        for(LinearLayout ll : this.list){
            Spinner s = (Spinner)ll.findViewById(R.id.online_tools_question_answer);
            int pos = s.getSelectedItemPosition();
            // Position 0 is the placeholder; with three questions at positions 2, 0 and 1, the
            // result is false.
            if(pos == 0)
                fail = true ;
        }
        if(fail)
            this.displayAlert(this.getResString(R.string.online_access_CompleteALLSurveyQuestion));
        return !fail ;
    }

    @Override
    public boolean submitForm() throws Exception {
        final JSONArray jArray = o.getJSONArray("QuestionSet");
        JSONObject _child = jArray.getJSONObject(0);
        JSONArray questionArray = _child.getJSONArray("QuestionAnswers");
        // Row i is paired with question i, which relies on onCreate having built one row per
        // question in the same order.
        for(int i=0;i<this.list.size();i++){
            LinearLayout ll = this.list.get(i);
            final JSONObject questionObj = questionArray.getJSONObject(i);
            Spinner s = (Spinner)ll.findViewById(R.id.online_tools_question_answer);
            SelectItem item = (SelectItem)s.getSelectedItem();
            JSONArray ansArray = questionObj.getJSONArray("Answers");
            for (int j=0;j<ansArray.length();j++){
                JSONObject ansObject = ansArray.getJSONObject(j);
                String id  = ansObject.getString("Id");
                // Ids are compared to the chosen value without regard to case; a null value
                // matches nothing, so every answer for that question gets false.
                if(id != null && id.equalsIgnoreCase(item.getValue())){
                    ansObject.put("IsSelected", true);
                }else{
                    ansObject.put("IsSelected", false);
                }
            }
        }

        OnlineToolsGeneralSubmitTask task = new OnlineToolsGeneralSubmitTask(this,this,URL);
        // Sends only the first question set, with its updated IsSelected flags.
        task.execute(_child);
        // Always false; the outcome is handled in taskComplete.
        return false;
    }

    @Override
    public void taskComplete(ResultData data) {
        if(data.getResult() == null || data.getResult() != ResultData.SUCCESSFUL || data.getData() == null){
            this.displayAlert(this.getResString(R.string.general_msg_connecting_to_server_processing_error));
        } else if(data != null && ResultData.SUCCESSFUL.equals( data.getResult() ) && data.getData() != null) {
            try{
                JSONObject jObj = (JSONObject)data.getData();
                // A reply carrying SurveyComplete is treated as a survey result, and one carrying
                // Form as a form choice; a reply with neither key does nothing.
                if(jObj.has("SurveyComplete")){
                    int status = jObj.getInt("Status");
                    if(status == 1){
                        boolean isSurveyComplte = jObj.getBoolean("SurveyComplete");
                        if(isSurveyComplte){
                            OnlineToolsGeneralSubmitTask task = new OnlineToolsGeneralSubmitTask(OnlineToolsStep9Activity.this,OnlineToolsStep9Activity.this,URL_SELECT_FORM);
                            task.execute();
                        }else{
                            //go to the survey page again
                            Intent intent = new Intent(this,OnlineToolsStep9Activity.class);
                            intent.putExtra("data",jObj.toString());
                            this.startActivity(intent);
                        }

                    }else{
                        this.displayAlert(this.getResString(R.string.general_msg_connecting_to_server_processing_error));
                    }

                }else if(jObj.has("Form")){
                    int status = jObj.getInt("Status");
                    if(status == 1){
                        String selectMethod  = jObj.getString("Form");
                        // The Form value is matched without regard to case; the address and
                        // callback choices both need a ProvinceList array in the reply.
                        if("address".equalsIgnoreCase(selectMethod)){
                            Intent intent = new Intent(this,OnlineToolsStep10AddressActivity.class);
                            intent.putExtra("data",jObj.getJSONArray("ProvinceList").toString());
                            this.startActivity(intent);
                        }else if("onlinetools".equalsIgnoreCase(selectMethod)){
                            Intent intent = new Intent(this,OnlineToolsStep10Online.class);
                            this.startActivity(intent);
                        }else if("callback".equalsIgnoreCase(selectMethod)){
                            Intent intent = new Intent(this,OnlineToolsStep10Telephone.class);
                            intent.putExtra("data",jObj.getJSONArray("ProvinceList").toString());
                            this.startActivity(intent);
                        }else {
                            // Any other Form value opens OnlineToolsStep11EC only in the EC flow;
                            // otherwise an alert is shown.
                            if(OnlineAccessUser.getInstance().isEcFlow()){
                                Intent intent = new Intent(this,OnlineToolsStep11EC.class);
                                this.startActivity(intent);
                            }else{
                                displayAlert(this.getResString(R.string.general_msg_connecting_to_server_processing_error));
                            }
                        }
                    }else{
                        displayAlert(this.getResString(R.string.general_msg_connecting_to_server_processing_error));
                    }
                }
            }catch(Exception exp){
                displayAlert(this.getResString(R.string.general_msg_connecting_to_server_processing_error));
            }
        }
    }

    @Override
    public void startNextActivit() {
    }

    public void populateSampleData(){
        if(this.list == null ){
            return;
        }
        for(LinearLayout ll : this.list){
            try{
                Spinner s = (Spinner)ll.findViewById(R.id.online_tools_question_answer);
                // Selects position 2, the second real answer after the placeholder; any exception
                // for a row is swallowed, so the remaining rows are still set.
                s.setSelection(2);
            }catch(Exception e){}
        }
    }

}
