/*
 * Shows one financial test question per activity and chains a new instance of itself for each
 * following question. The RelationshipData in the "data" extra carries the current question index
 * and the response array. The chosen answer, 1 to 5, is stored at that index before the data is
 * passed on. After the eleventh question the data goes to FinancialTestResultActivity instead.
 * Cancel asks for confirmation and returns to the tests screen, and Back lowers the index held by
 * this screen.
 */
package com.belnerix.morneau.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.belnerix.morneau.data.RelationshipData;

public class FinancialTestQuestionActivity extends BaseActivity {

    /**
     * Answer record for the whole test, received from the previous screen and forwarded to the
     * next one.
     */
    private RelationshipData data;
    /**
     * True only on the last question, where the index is one less than the number of question
     * texts.
     */
    private boolean finalQuestion;

    /**
     * Question texts by index. The length of 11 sets how many questions the test has, so data
     * indices must stay within 0 to 10.
     */
    private final static int[] QUESTION_ID = { R.string.financial_test_question1, 
        R.string.financial_test_question2, 
        R.string.financial_test_question3, 
        R.string.financial_test_question4, 
        R.string.financial_test_question5,
        R.string.financial_test_question6, 
        R.string.financial_test_question7,
        R.string.financial_test_question8,
        R.string.financial_test_question9,
        R.string.financial_test_question10,
    	R.string.financial_test_question11};
    
    /**
     * Called when the activity is first created.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        enableBackButton = true;
        title = getString(R.string.financial_test);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.screen_relationship_questions);

        data = (RelationshipData) getIntent().getSerializableExtra("data");
        // Kept so that each Next press can restore the index this screen was opened with.
        final int shownQuestionId = data.getQuestionId();

        TextView question = (TextView) findViewById(R.id.relationship_questions);
        // The index from the data selects the text, and an index outside 0 to 10 throws here.
        question.setText(getResources().getString(QUESTION_ID[data.getQuestionId()]));

        Button next = (Button) findViewById(R.id.relationship_question_next_btm);

        finalQuestion = false;
        // For example, index 10 plus 1 equals the length of 11, so the eleventh question is final;
        // index 9 gives 10 and is not final.
        if (data.getQuestionId() + 1 == QUESTION_ID.length) {
            finalQuestion = true;
        }

        next.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {

                // Back or Up from the next screen returns here with the index already moved on.
                data.setQuestionId(shownQuestionId);
                // Determine which question radio button is selected
                RadioGroup question = (RadioGroup) findViewById(R.id.relationship_questionAnswer_RG);

                // Array of responses and the index into the array for the current question
                int questionId = data.getQuestionId();
                // The answer is written straight into the array that getResponse returns; no
                // setter is called afterwards.
                int[] response = data.getResponse();

                boolean alert = false;

                // Each of the five buttons maps to its score of 1 to 5. With no selection
                // getCheckedRadioButtonId returns -1, which reaches default and sets the alert
                // flag.
                switch (question.getCheckedRadioButtonId()) {

                    // Radio button 1 is selected
                    case R.id.relationship_questionAnswer1_RB:
                        response[questionId] = 1;
                        break;

                    // Radio button 2 is selected
                    case R.id.relationship_questionAnswer2_RB:
                        response[questionId] = 2;
                        break;

                    // Radio button 3 is selected
                    case R.id.relationship_questionAnswer3_RB:
                        response[questionId] = 3;
                        break;

                    // Radio button 4 is selected
                    case R.id.relationship_questionAnswer4_RB:
                        response[questionId] = 4;
                        break;

                    // Radio button 5 is selected
                    case R.id.relationship_questionAnswer5_RB:
                        response[questionId] = 5;
                        break;

                    default:
                        alert = true;
                }


                // Notify the user that a radio button selection is required
                if (alert) {

                    String message = getResources().getString(R.string.relationship_test_responseRequired);

                    AlertDialog alertDialog = new AlertDialog.Builder(FinancialTestQuestionActivity.this).create();
                    // The alert only informs: OK dismisses it and the user stays on the same
                    // question.
                    alertDialog.setButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    alertDialog.setMessage(message);
                    alertDialog.show();

                } else {

                    // Determine which activity to switch to. This depends if the User has
                    // answered all 11 questions
                    Intent nextIntent;
                    // On the final question the index is left as it is, and the result screen
                    // receives the full response array.
                    if (finalQuestion) {
                        nextIntent = new Intent(FinancialTestQuestionActivity.this,
                                FinancialTestResultActivity.class);
                    } else {
                        // Advancing the index also changes this screen's own data, which the
                        // next answer on this screen sets back first.
                        data.setQuestionId(data.getQuestionId() + 1);
                        nextIntent = new Intent(FinancialTestQuestionActivity.this,
                                FinancialTestQuestionActivity.class);
                    }
                    // The same data object is passed to whichever screen comes next.
                    nextIntent.putExtra("data", data);
                    startActivity(nextIntent);
                }
            }
        });

        Button cancel = (Button) findViewById(R.id.relationship_question_cancel_btm);

        cancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {

                AlertDialog dialog = new AlertDialog.Builder(FinancialTestQuestionActivity.this)
                        .create();

                // Yes leaves the test. CLEAR_TOP drops the screens above an existing
                // MyEAPTestActivity, and tab 2 is passed as its tab extra.
                dialog.setButton(getResources().getString(R.string.yes_es), new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int which) {

                        Intent returnToTests = new Intent(FinancialTestQuestionActivity.this,
                                MyEAPTestActivity.class);
                        returnToTests.putExtra("tab", 2);
                        returnToTests.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(returnToTests);

                    }
                });

                // No only dismisses, leaving the current selection and recorded answers as they
                // were.
                dialog.setButton2(getResources().getString(R.string.no_es), new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int which) {

                        dialog.dismiss();
                    }
                });

                dialog.setMessage(getResources()
                        .getString(R.string.screen_reg_confirmCancel));

                dialog.show();
            }
        });
    }

    /**
     * Only Back changes the index, and every key then goes to the default handling. For example,
     * on index 3, Back sets this screen's data to 2.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Set the previous question for the back button
            data.setQuestionId(data.getQuestionId() - 1);
        }

        return super.onKeyDown(keyCode, event);
    }

}
