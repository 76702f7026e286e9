/*
 * Shows one of the twelve stress test questions per activity instance, chosen by the question
 * index inside the StressData extra. Next maps the checked radio button to a score from 1 to 5 and
 * stores it at that index. It then starts either another instance of this screen with the index
 * raised by one or, after the last question, the result screen, passing the data each time. Back
 * lowers the index, and Cancel asks for confirmation before returning to tab 2 of the tests
 * screen.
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

import com.belnerix.morneau.data.StressData;

public class StressTestQuestionActivity extends BaseActivity {

	/**
	 * Prompt resources in question order; the question index from StressData indexes this array
	 * directly, so it has to stay between 0 and 11.
	 */
	private static int QUESTION_ID[] = {	R.string.stress_test_question1,
																				R.string.stress_test_question2,
																				R.string.stress_test_question3,
																				R.string.stress_test_question4,
																				R.string.stress_test_question5,
																				R.string.stress_test_question6,
																				R.string.stress_test_question7,
																				R.string.stress_test_question8,
																				R.string.stress_test_question9,
																				R.string.stress_test_question10,
																				R.string.stress_test_question11,
																				R.string.stress_test_question12};
	
	/**
	 * True when the shown index is the last one, for example index 11, since 11 + 1 equals the
	 * array length of 12.
	 */
	private boolean finalQuestion;
	private StressData data;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		this.title = getResources().getString(R.string.stress_intro_title);
		this.enableBackButton = true;
		
		super.onCreate(savedInstanceState);
		
		this.setContentView(R.layout.screen_stress_questions);
	
		data = (StressData)this.getIntent().getSerializableExtra("data");
		// Captured once, so the listener below can restore the index this screen was created with.
		final int shownQuestionId = data.getQuestionId();
		
		TextView question = (TextView)this.findViewById(R.id.stress_questions);
		question.setText(getResources().getString(QUESTION_ID[data.getQuestionId()]));
				
		Button button = (Button)this.findViewById(R.id.stress_question_next_btm);
		
		finalQuestion = false;
		if (data.getQuestionId() + 1 == QUESTION_ID.length) {
			finalQuestion = true;
		}
		
		button.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				
				// Back or Up from the next screen returns here with the index already moved on.
				data.setQuestionId(shownQuestionId);
				RadioGroup group = (RadioGroup)findViewById(R.id.stress_questionAnswer_RG);
				int response = 0;
				int questionId = data.getQuestionId();
				int scores[] = data.getResponse();
				
				boolean missing = false;
				
				
				// Answer buttons 1 to 5 give scores 1 to 5; when nothing is checked the id is -1,
				// which, like any other id, falls to default and marks the answer missing.
				switch (group.getCheckedRadioButtonId()) {
				
 					case R.id.stress_questionAnswer1_RB: {
						response = 1;
						break;
					}
					
					case R.id.stress_questionAnswer2_RB: {
						response = 2;
						break;
					}

					case R.id.stress_questionAnswer3_RB: {
						response = 3;
						break;
					}

					case R.id.stress_questionAnswer4_RB: {
						response = 4;
						break;
					}

					case R.id.stress_questionAnswer5_RB: {
						response = 5;
						break;
					}
					
					default: {
						missing = true;
						break;
					}
				}

				
				// A missing answer only shows an alert; nothing is stored, and the index stays as
				// restored above.
				if (missing) {
					String message = getResources().getString(R.string.stress_test_responseRequiredMsg);
			
					AlertDialog alert = (new AlertDialog.Builder(StressTestQuestionActivity.this)).create();
					alert.setButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
						
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
					alert.setMessage(message);
					alert.show();
					
					return;
				}
				
				scores[questionId] = response;
				
				Intent intent;
				// On the last question the index stays at 11 and the data goes to the result
				// screen; otherwise the index is raised first, so the next instance shows the next
				// prompt.
				if (finalQuestion) {
					intent = new Intent(StressTestQuestionActivity.this, StressTestResultActivity.class);
				} else {
					data.setQuestionId(data.getQuestionId() + 1);
					intent = new Intent(StressTestQuestionActivity.this, StressTestQuestionActivity.class);
				}
				intent.putExtra("data", data);
				startActivity(intent);
			}
		});
		
		//BUTTON CANCEL
		Button cancel = (Button)this.findViewById(R.id.stress_question_cancel_btm);
		cancel.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {

				AlertDialog alert = (new AlertDialog.Builder(StressTestQuestionActivity.this)).create();

				// Yes returns to tab 2 of the tests screen with CLEAR_TOP; No sits on the neutral
				// button and only closes the dialog.
				alert.setButton(AlertDialog.BUTTON_POSITIVE, getResources().getString(R.string.yes_es), new DialogInterface.OnClickListener() {
					
					public void onClick(DialogInterface dialog, int which) {
						Intent intent = new Intent(StressTestQuestionActivity.this, MyEAPTestActivity.class);
						intent.putExtra("tab", 2);
						intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(intent);
					}
				});
				
				alert.setButton(AlertDialog.BUTTON_NEUTRAL, getResources().getString(R.string.no_es), new DialogInterface.OnClickListener() {
					
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});

				alert.setMessage(getResources().getString(R.string.confirmCancel));
				alert.show();
			}
		});
	}

	/**
	 * Back lowers this screen's question index by one before the key is passed to the default
	 * handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			data.setQuestionId(data.getQuestionId() - 1);
		}
		return super.onKeyDown(keyCode, event);
	}
	
}
