package com.belnerix.morneau.activity;

import android.content.Intent;
import android.view.View;

import com.belnerix.morneau.RegistrationAsyncDelegate;
import com.belnerix.morneau.data.Registration;
import com.belnerix.morneau.util.ScreenUtil;

/**
 * Base of the e-counselling registration steps 3 to 7. Each step reads the Registration from its
 * "data" extra into model, and its Next button (listener) validates the fields, copies them into
 * the model and submits the step's form; the step's RegistrationTaskComplete then calls
 * nextActivity, which hands the model on to nextIntent. The *_CHOICES_HTML arrays hold the values
 * the registration form posts for each drop-down, indexed by the spinner position (same order as
 * the R.array option lists).
 */
public abstract class ECounsellingRegistrationBase extends BaseActivity implements RegistrationAsyncDelegate {

	/** Security question (screen_reg_step3_securityQuestionOptions); 0 is the prompt. */
	public static final String[] QUESTION_CHOICES_HTML = { "", "Mother's maiden name", "Name of first pet",
			"City of birth", "Name of first school" };

	/** Satisfaction follow-up (screen_reg_step4_privacyFollowOptions); step 4 starts on 3. */
	public static final String[] FOLLOW_UP_METHOD_CHOICES_HTML = { "Email", "Telephone", "Mail", "None" };

	/** Gender (screen_reg_step4_genderOptions); 0 is the prompt. */
	public static final String[] GENDER_CHOICES_HTML = { "", "Male", "Female" };

	/** Client category (screen_reg_step4_clientCategoryOptions); 0 is the prompt. */
	public static final String[] CLIENT_CATEGORY_CHOICES_HTML = { "", "Employee", "Spouse or partner", "Dependant",
			"Retiree" };

	/** Work status (screen_reg_step4_workStatusOptions); 0 is the prompt. */
	public static final String[] WORK_STATUS_CHOICES_HTML = { "", "Full-time", "Part-time", "Casual", "On leave" };

	/** Years of service (screen_reg_step4_yearsOfServiceOptions); 0 is the prompt. */
	public static final String[] YEARS_SERVICE_CHOICES_HTML = { "", "Less than 1 year", "1 to 5 years",
			"6 to 10 years", "More than 10 years" };

	/** The registration filled in step by step. */
	protected Registration model;

	/** The next step; nextActivity adds the model to it. */
	protected Intent nextIntent;

	/** Next button: validate, then update the model, then submit. */
	protected View.OnClickListener listener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (validate()) {
				updateSaveModel();
				submitForm();
			}
		}
	};

	/** True when the step's fields pass; the checks show their own alerts. */
	public abstract boolean validate();

	/** Copies the step's fields into model. */
	public abstract void updateSaveModel();

	/** Sends the step's form; the answer arrives in RegistrationTaskComplete. */
	public abstract boolean submitForm();

	/**
	 * Opens the next step with the model as its "data" extra.
	 */
	protected void nextActivity() {
		nextIntent.putExtra("data", model);
		startActivity(nextIntent);
	}

	/**
	 * The button asks for confirmation and then returns to the home screen.
	 */
	protected void setCancelButton(int id) {
		ScreenUtil.setCancelButton(this, this, id, false);
	}

	protected boolean checkField(View view) {
		return ScreenUtil.checkField(this, view);
	}

	protected boolean checkTelephone(String telephone) {
		return new ScreenUtil().checkTelephone(this, telephone);
	}

	protected boolean checkEmailAddress(String email) {
		return new ScreenUtil().checkEmailAddress(this, email);
	}

	protected String getFieldValue(int id) {
		return ScreenUtil.getFieldValue(this, id);
	}

	protected int getDropDownValue(int id) {
		return ScreenUtil.getDropDownValue(this, id);
	}

	protected boolean getRadioButtonValue(int id) {
		return ScreenUtil.getRadioButtonValue(this, id);
	}

	protected void displayAlert(String message) {
		ScreenUtil.displayAlert(this, message);
	}

	/**
	 * The value of the page's field with that name, e.g. name="ec__case_id" value="42" gives "42".
	 */
	protected static String parseValueFromHiddenField(String name, String html) {
		int pos = html.indexOf(name) + name.length();
		int begin = html.indexOf("value=\"", pos) + "value=\"".length();
		int end = html.indexOf("\"", begin);
		return html.substring(begin, end);
	}
}
