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

import com.belnerix.morneau.R;
import com.belnerix.morneau.data.RelationshipData;

/**
 * Shows one relationship test question with up to 5 answers.
 *
 */
public class RelationshipTestQuestionActivity extends BaseActivity
{
	/**
	 * Each question is its own activity instance. The data object moves forward between them as an
	 * intent extra.
	 */
	private RelationshipData data;
	private boolean finalQuestion;

	/**
	 * The array order defines the question ids, and its length of 11 sets when the test ends. The
	 * response array must hold at least this many entries.
	 */
	private static int[] QUESTION_ID = {R.string.relationship_test_question1, R.string.relationship_test_question2, R.string.relationship_test_question3,
			R.string.relationship_test_question4, R.string.relationship_test_question5, R.string.relationship_test_question6,
			R.string.relationship_test_question7, R.string.relationship_test_question8, R.string.relationship_test_question9,
			R.string.relationship_test_question10, R.string.relationship_test_question11};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		enableBackButton = true;
		title = getString(R.string.relationship_test);

		super.onCreate(savedInstanceState);
		setContentView(R.layout.screen_relationship_questions);
		data = (RelationshipData) getIntent().getSerializableExtra("data");
		final int shownQuestionId = data.getQuestionId();

		//Show the current question from the data object
		TextView questionLabel = (TextView) findViewById(R.id.relationship_questions);
		// getQuestionId must lie from 0 to 10, or the lookup throws.
		questionLabel.setText(getResources().getString(QUESTION_ID[data.getQuestionId()]));

		//Setup the behaviour of the next button
		final Button btn = (Button) findViewById(R.id.relationship_question_next_btm);
		finalQuestion = false;

		//Change the behaviour of the button if its the final question
		if ((data.getQuestionId() +1) == QUESTION_ID.length)
			finalQuestion = true;

		btn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {

				// Back or Up from the next screen returns here with the index already moved on.
				data.setQuestionId(shownQuestionId);
				//Grab the answer group of the current question
				RadioGroup answerGroup = (RadioGroup) findViewById(R.id.relationship_questionAnswer_RG);
				int qid = data.getQuestionId();
				// Answers are written into this array in place, and the whole object is then put
				// into the next intent.
				int[] response = data.getResponse();

				boolean required_questions = false;
				//Get the current checked button and save it to the data model
				switch (answerGroup.getCheckedRadioButtonId()) {
					case R.id.relationship_questionAnswer1_RB:
						// Answers are stored as 1 to 5 in radio button order.
						response[qid] = 1;
						break;

					case R.id.relationship_questionAnswer2_RB:
						response[qid] = 2;
						break;

					case R.id.relationship_questionAnswer3_RB:
						response[qid] = 3;
						break;

					case R.id.relationship_questionAnswer4_RB:
						response[qid] = 4;
						break;
					case R.id.relationship_questionAnswer5_RB:
						response[qid] = 5;
						break;
					default:
						// With no button checked nothing is stored, and the user stays on this
						// question.
						required_questions = true;
				}

				//Throw error message
				if (required_questions) {
					String alertMessage = getResources().getString(R.string.relationship_test_responseRequired);
					AlertDialog alertDialog = new AlertDialog.Builder(RelationshipTestQuestionActivity.this).create();
					alertDialog.setButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
					alertDialog.setMessage(alertMessage);
					alertDialog.show();
				} else {
					//If the page is fully answered, then move to the next question or the feedback page
					Intent intent;
					if (finalQuestion) {
						intent = new Intent(RelationshipTestQuestionActivity.this, RelationshipTestResultActivity.class);
					} else {
						//Increment the data to the next question
						data.setQuestionId(data.getQuestionId() + 1);
						intent = new Intent(RelationshipTestQuestionActivity.this, RelationshipTestQuestionActivity.class);
					}

					intent.putExtra("data", data);
					startActivity(intent);
				}
			}
		});

		Button btm = (Button) findViewById(R.id.relationship_question_cancel_btm);
		btm.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				AlertDialog alertDialog = new AlertDialog.Builder(RelationshipTestQuestionActivity.this).create();
				alertDialog.setButton(getResources().getString(R.string.yes_es), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						Intent intent = new Intent(RelationshipTestQuestionActivity.this, MyEAPTestActivity.class);
						intent.putExtra("tab", 2);
						// CLEAR_TOP returns to the main screen and drops every question screen
						// stacked above it.
						intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(intent);
					}
				});
				alertDialog.setButton2(getResources().getString(R.string.no_es), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
				alertDialog.setMessage(getResources().getString(R.string.confirmCancel));
				alertDialog.show();
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		//Go back to the previous question
		if (keyCode == KeyEvent.KEYCODE_BACK)
			data.setQuestionId(data.getQuestionId() -1);

		return super.onKeyDown(keyCode, event);
	}
}
