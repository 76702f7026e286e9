package com.belnerix.morneau.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import com.belnerix.morneau.data.SelectItem;
import com.belnerix.morneau.util.ScreenUtil;
import com.belnerix.morneau.util.StringUtil;

import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * Base of the online-tools request steps (and the other forms built like them). Next verifies
 * the fields and submits the form; Cancel asks first and then leaves the flow for the home
 * screen (see leave()). It also reads, fills and checks the form's fields: EditText, Spinner of
 * SelectItem, DatePicker and RadioGroup, looked up in the activity or in a parent view.
 */
public abstract class OnlineToolsBaseActivity extends BaseActivity {

	/** Format of a DatePicker's value as the forms send it. */
	private static final String DATE_FORMAT = "yyyy-MM-dd";

	/**
	 * True when the fields are filled in as the form needs. Subclasses mark or report what is
	 * missing.
	 */
	public abstract boolean verifyFields();

	/**
	 * Sends the form. The return value is the subclass's own note (true when it moved on at once);
	 * the base does nothing with it.
	 */
	public abstract boolean submitForm() throws Exception;

	/** Opens the screen that follows this one. */
	public abstract void startNextActivit();

	/** Next: verify, then submit; a failure while submitting shows an alert. */
	protected View.OnClickListener nextListner = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (verifyFields()) {
				try {
					submitForm();
				} catch (Exception e) {
					displayAlert(getResString(R.string.general_msg_connecting_to_server_processing_error));
				}
			}
		}
	};

	/** Cancel: asks for confirmation, then leaves the flow. */
	protected View.OnClickListener cancelListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			AlertDialog alertDialog = new AlertDialog.Builder(OnlineToolsBaseActivity.this).create();
			alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, getResString(R.string.yes), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					leave();
				}
			});
			alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, getResString(R.string.no), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			alertDialog.setMessage(getResString(R.string.screen_reg_confirmCancel));
			alertDialog.show();
		}
	};

	/**
	 * Wires the layout's Next and Cancel buttons.
	 */
	protected void connectNavigationButtons() {
		findViewById(R.id.online_tools_next_btm).setOnClickListener(nextListner);
		findViewById(R.id.online_tools_cancel_btm).setOnClickListener(cancelListener);
	}

	/**
	 * Leaves the flow: back to the home screen, closing the screens above it. As in
	 * ScreenUtil.setCancelButton, tab 0 when started from Home (the flag is cleared once used), else tab 2.
	 */
	protected void leave() {
		Intent intent = new Intent(this, MyEAPTestActivity.class);
		intent.putExtra("tab", MyEAPTestActivity.launchedFromTab1 ? 0 : 2);
		MyEAPTestActivity.launchedFromTab1 = false;
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
	}

	/**
	 * The keyboard's done (or next) key on this field acts as the Next button.
	 */
	protected void attachDoneNextAction(int id) {
		((TextView) findViewById(id)).setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_NEXT) {
					nextListner.onClick(v);
					return true;
				}
				return false;
			}
		});
	}

	/**
	 * The button that ends a confirmation screen: it leaves the flow.
	 */
	protected void attachDoneNextButton(int id) {
		findViewById(id).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				leave();
			}
		});
	}

	protected boolean verifyField(int id, int messageId) {
		return verifyField(null, id, messageId);
	}

	/**
	 * False when the field is unset: empty or blank text (the field shows the message as its
	 * error), a Spinner on its first entry (the "select" prompt) or on none, a RadioGroup with
	 * nothing checked.
	 */
	protected boolean verifyField(View parent, int id, int messageId) {
		View view = findField(parent, id);
		if (view instanceof EditText) {
			EditText editText = (EditText) view;
			if (StringUtil.isNullorEmpty(editText.getText().toString())) {
				editText.setError(getResString(messageId));
				return false;
			}
			editText.setError(null);
			return true;
		} else if (view instanceof Spinner) {
			return ((Spinner) view).getSelectedItemPosition() > 0;
		} else if (view instanceof RadioGroup) {
			return ((RadioGroup) view).getCheckedRadioButtonId() != -1;
		}
		return true;
	}

	protected String getValue(int id) {
		return getValue(null, id);
	}

	/**
	 * The value the form sends: an EditText's text, the value of a Spinner's selected SelectItem,
	 * a DatePicker's date as yyyy-MM-dd.
	 */
	protected String getValue(View parent, int id) {
		View view = findField(parent, id);
		if (view instanceof EditText) {
			return ((EditText) view).getText().toString();
		} else if (view instanceof Spinner) {
			return ((SelectItem) ((Spinner) view).getSelectedItem()).getValue();
		} else if (view instanceof DatePicker) {
			return new SimpleDateFormat(DATE_FORMAT, Locale.US).format(ScreenUtil.getDateFromDatePicket((DatePicker) view));
		}
		return null;
	}

	/**
	 * As shown: a Spinner gives its selected SelectItem's text; other fields as getValue.
	 */
	protected String getTextValue(View parent, int id) {
		View view = findField(parent, id);
		if (view instanceof Spinner) {
			return ((SelectItem) ((Spinner) view).getSelectedItem()).getText();
		}
		return getValue(parent, id);
	}

	/**
	 * Puts a value in a field: an EditText's text, or the Spinner entry whose text matches (case
	 * ignored). A Spinner with no match keeps its selection.
	 */
	protected void populdateField(View parent, int id, String value) {
		View view = findField(parent, id);
		if (view instanceof EditText) {
			((EditText) view).setText(value);
		} else if (view instanceof Spinner) {
			selectItem((Spinner) view, value, false);
		}
	}

	/**
	 * As populdateField, but a Spinner entry is matched by its value (case ignored).
	 */
	protected void populdateFieldByValue(View parent, int id, String value) {
		View view = findField(parent, id);
		if (view instanceof EditText) {
			((EditText) view).setText(value);
		} else if (view instanceof Spinner) {
			selectItem((Spinner) view, value, true);
		}
	}

	private void selectItem(Spinner spinner, String value, boolean byValue) {
		SpinnerAdapter adapter = spinner.getAdapter();
		if (adapter == null || value == null) {
			return;
		}
		for (int i = 0; i < adapter.getCount(); i++) {
			SelectItem item = (SelectItem) adapter.getItem(i);
			if (value.equalsIgnoreCase(byValue ? item.getValue() : item.getText())) {
				spinner.setSelection(i);
				return;
			}
		}
	}

	private View findField(View parent, int id) {
		return parent != null ? parent.findViewById(id) : findViewById(id);
	}

	/**
	 * Shows the message in an alert with an OK button.
	 */
	public void displayAlert(String message) {
		ScreenUtil.displayAlert(this, message);
	}

	public String getResString(int id) {
		return getResources().getString(id);
	}
}
