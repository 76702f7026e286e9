/*
 * Fifth wizard screen: it asks two yes/no screening questions, takes a free-text first message and
 * an email-notification choice, and posts them as the "ec__STEP5" action. Checking "yes" on either
 * screening question opens a confirmation dialog. Confirming shows an explanation and then sends
 * the user to MyEAPTestActivity on tab 2, while declining switches the answer to "no". Otherwise
 * validate, updateSaveModel and submitForm follow the same pattern as Step4.
 * RegistrationTaskComplete advances to Step6 only when the reply contains "ec__STEP6".
 */
package com.belnerix.morneau.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.belnerix.morneau.data.Registration;
import com.belnerix.morneau.data.ResultData;
import com.belnerix.morneau.task.LoggingTask;
import com.belnerix.morneau.task.RegistrationTask;

import java.util.HashMap;

/**
 * Captures the screening questions and the client's first message.
 */
public class ECounsellingRegistrationStep5 extends ECounsellingRegistrationBase {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.screen_e_counselling_register_step5);

		setCancelButton(R.id.reg_step5_cancel_btm);

		Button b = (Button) findViewById(R.id.reg_step5_next_btm);
		b.setOnClickListener(listener);

		// The model comes from the previous step's "data" extra; updateSaveModel and submitForm
		// dereference it directly.
		model = (Registration) getIntent().getSerializableExtra("data");

		nextIntent = new Intent(ECounsellingRegistrationStep5.this,
				ECounsellingRegistrationStep6.class);

		// Focus is moved to the first question's yes button and to its radio group, in touch mode
		// as well.
		RadioButton radioButtonYes = (RadioButton) findViewById(R.id.reg_step5_question1_RB_1);
		radioButtonYes.requestFocus();
		radioButtonYes.requestFocusFromTouch();
		((RadioGroup) findViewById(R.id.reg_step5_question1_RG))
				.requestFocusFromTouch();

		// Only a change to checked opens the dialog; unchecking, as when "no" is selected, fires
		// with isChecked false and is ignored.
		radioButtonYes
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (isChecked == true) {

							AlertDialog alertDialog = new AlertDialog.Builder(
									ECounsellingRegistrationStep5.this)
									.create();
							// Confirming yes does not return to the form: it opens a second,
							// explanatory dialog whose OK leaves the registration.
							alertDialog.setButton(
									getResources().getString(R.string.yes),
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog,
												int which) {

											AlertDialog alertDialog = new AlertDialog.Builder(
													ECounsellingRegistrationStep5.this)
													.create();
											alertDialog
													.setButton(
															getResources()
																	.getString(
																			R.string.ok),
															new DialogInterface.OnClickListener() {
																public void onClick(
																		DialogInterface dialog,
																		int which) {

																	Intent intent = new Intent(
																			ECounsellingRegistrationStep5.this,
																			MyEAPTestActivity.class);
																	intent.putExtra(
																			"tab",
																			2);
																	// FLAG_ACTIVITY_CLEAR_TOP finishes the activities
																	// above an existing MyEAPTestActivity in the task,
																	// so if that activity is already below them, the
																	// registration screens are removed from the back
																	// stack.
																	intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
																	startActivity(intent);

																}
															});
											alertDialog
													.setMessage(getResources()
															.getString(
																	R.string.screen_reg_step5_question1Msg));
											alertDialog.show();
										}
									});

							// answering no selects the "no" option instead
							alertDialog.setButton2(getResources().getString(
									R.string.no),
									new DialogInterface.OnClickListener() {

										// Checking the "no" button unchecks "yes" in the same
										// group, which re-fires the listener above with isChecked
										// false, so no new dialog opens.
										public void onClick(
												DialogInterface dialog,
												int which) {
											((RadioGroup) findViewById(R.id.reg_step5_question1_RG))
													.check(R.id.reg_step5_question1_RB_2);

										}
									});

							alertDialog
									.setMessage(getResources()
											.getString(
													R.string.screen_reg_step5_question1ConfirmYes));
							alertDialog.show();

						}

					}
				});

		RadioButton radioButtonYes2 = (RadioButton) findViewById(R.id.reg_step5_question2_RB_1);

		// Same two-dialog flow as question 1, using question 2's messages, radio group and "no"
		// button.
		radioButtonYes2
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (isChecked == true) {

							AlertDialog alertDialog = new AlertDialog.Builder(
									ECounsellingRegistrationStep5.this)
									.create();
							alertDialog.setButton(
									getResources().getString(R.string.yes),
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog,
												int which) {

											AlertDialog alertDialog = new AlertDialog.Builder(
													ECounsellingRegistrationStep5.this)
													.create();
											alertDialog
													.setButton(
															getResources()
																	.getString(
																			R.string.ok),
															new DialogInterface.OnClickListener() {
																public void onClick(
																		DialogInterface dialog,
																		int which) {

																	Intent intent = new Intent(
																			ECounsellingRegistrationStep5.this,
																			MyEAPTestActivity.class);
																	intent.putExtra(
																			"tab",
																			2);
																	intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
																	startActivity(intent);

																}
															});
											alertDialog
													.setMessage(getResources()
															.getString(
																	R.string.screen_reg_step5_question2Msg));
											alertDialog.show();
										}
									});

							// answering no selects the "no" option instead
							alertDialog.setButton2(getResources().getString(
									R.string.no),
									new DialogInterface.OnClickListener() {

										public void onClick(
												DialogInterface dialog,
												int which) {

											((RadioGroup) findViewById(R.id.reg_step5_question2_RG))
													.check(R.id.reg_step5_question2_RB_2);

										}
									});

							alertDialog
									.setMessage(getResources()
											.getString(
													R.string.screen_reg_step5_question2ConfirmYes));
							alertDialog.show();

						}
					}
				});

		// log the screen visit
		new LoggingTask().execute("step4", "EcounsellingRegistration",
				LoggingTask.LOGGING_URL);

	}

	@Override
	public boolean validate() {
		// Both question groups, the first message and the notify group must pass checkField in
		// that order, and the first failure ends the check.
		boolean validateOK = true;

		View v;

		v = findViewById(R.id.reg_step5_question1_RG);
		validateOK = checkField(v);
		if (validateOK == false)
			return false;

		v = findViewById(R.id.reg_step5_question2_RG);
		validateOK = checkField(v);
		if (validateOK == false)
			return false;

		v = findViewById(R.id.reg_step5_firstMsg);
		validateOK = checkField(v);
		if (validateOK == false)
			return false;

		v = findViewById(R.id.reg_step5_notifyMsg_RG);
		validateOK = checkField(v);
		if (validateOK == false)
			return false;

		return true;

	}

	@Override
	public void updateSaveModel() {

		// Each yes/no answer is stored as whether its first radio button (RB_1) is checked.
		model.setImmediateRiskHarm(getRadioButtonValue(R.id.reg_step5_question1_RB_1));
		model.setConcernedAlcoholDrugs(getRadioButtonValue(R.id.reg_step5_question2_RB_1));
		model.setNotifyEmail(getRadioButtonValue(R.id.reg_step5_notifyMsg_RB_1));
		model.setFirstResponse(getFieldValue(R.id.reg_step5_firstMsg));

	}

	@Override
	public boolean submitForm() {
		HashMap<String, String> parametes = new HashMap<String, String>(2);
		parametes.put("action", "ec__STEP5");

		// The two screening answers are sent as fixed "No" strings rather than read from the
		// model's immediate-risk and alcohol/drug fields.
		parametes.put("ec__q1x", "No");
		parametes.put("ec__q2x", "No");
		parametes.put("ec__letter", model.getFirstResponse());
		parametes.put("ec__notify",
				(model.isNotifyEmail() ? "Yes" : "No"));
		// The client and case ids from the model go with each step's request, as in Step4.
		parametes.put("ec__client_id", model.getClientId());
		parametes.put("ec__case_id", model.getCaseId());

		RegistrationTask pt = new RegistrationTask(ECounsellingRegistrationStep5.this,
				ECounsellingRegistrationStep5.this, parametes);
		pt.execute(model.getUrl());

		return true;
	}

	@Override
	public void RegistrationTaskComplete(ResultData result) {

		if (ResultData.SUCCESSFUL.equalsIgnoreCase(result.getResult()) == true) {
			// the response must lead to the next step
			String html = (String) result.getData();

			// Advances only if the reply contains the "ec__STEP6" marker; any other successful
			// page shows the processing-error alert.
			if (html.indexOf("ec__STEP6") != -1) {
				nextActivity();
			} else {
				displayAlert(getResources().getString(
						R.string.general_msg_connecting_to_server_processing_error));
			}

		} else {
			// Connection failures get their own message; every other non-success result shows the
			// processing-error text.
			if (ResultData.ERROR_CONNECTING.equalsIgnoreCase(result
					.getResult()) == true) {
				displayAlert(getResources().getString(
						R.string.general_msg_connecting_to_server_error));
			} else {
				displayAlert(getResources().getString(
						R.string.general_msg_connecting_to_server_processing_error));
			}
		}
	}

}
