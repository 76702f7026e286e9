/*
 * The inbox screen lists the messages of the mailbox held in MailBoxStore. Tapping a row opens
 * MessageActivity with that row's index. RefreshTask reloads the mailbox, started from the refresh
 * menu item or from onResume when the composer has flagged a sent message. It reports through
 * LoginTaskComplete, which either stores the new mailbox and rebuilds the list through updateUI or
 * shows an alert chosen by the result code. Logout runs LogoutTask, whose taskComplete returns to
 * MyEAPTestActivity on tab 2.
 */
package com.belnerix.morneau.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.belnerix.morneau.GenericAsyncDelegate;
import com.belnerix.morneau.LoginAsyncDelegate;
import com.belnerix.morneau.MailBoxStore;
import com.belnerix.morneau.data.MailBox;
import com.belnerix.morneau.data.Message;
import com.belnerix.morneau.data.ResultData;
import com.belnerix.morneau.task.LoggingTask;
import com.belnerix.morneau.task.LogoutTask;
import com.belnerix.morneau.task.RefreshTask;

import java.util.List;

public class MessagesActivity extends Activity implements LoginAsyncDelegate,
		GenericAsyncDelegate {

	private static String MAILBOX_UPDATE = "com.belnerix.morneau.mailbox.update";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.screen_eap_services);

		updateUI();			
		// This logs the screen as an activity-type event. The result is not awaited.
		new LoggingTask().execute("ECounselling", "", LoggingTask.TYPE_ACTIVITY);
	}

	@Override
	public void onResume(){
		super.onResume();		 
		// onResume also runs right after onCreate, so a set flag triggers a refresh on first
		// display as well as on return from the composer.
		if (MailBoxStore.getInstance().getMailBox().isMsgSent()){				
			RefreshTask task = new RefreshTask(MessagesActivity.this, MessagesActivity.this);
			task.execute();			
		}
	}

	/**
	 * Each call builds a new adapter from whatever mailbox the store holds at that moment, which
	 * is how a refreshed mailbox reaches the list.
	 */
	private void updateUI() {
		MailBox mb = MailBoxStore.getInstance().getMailBox();
		MessagesArrayAdapter adapter = new MessagesArrayAdapter(this,
				mb.getMessages());
		ListView listView = (ListView) findViewById(R.id.eap_services_sr_list);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The mailbox is read again at click time rather than captured, so a tap after a
				// refresh checks the current mailbox. A null entry is ignored, but an index past
				// the end of the list would throw from get.
				MailBox mb = MailBoxStore.getInstance().getMailBox();
				if (mb != null && mb.getMessages() != null
						&& mb.getMessages().get(position) != null){

					Intent intent = new Intent(MessagesActivity.this,
							MessageActivity.class);
					intent.putExtra("position", position);
					startActivity(intent);
				}
			}
		});

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.e_counselling_inbox_menu, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		switch (item.getItemId()) {

		case R.id.menu_e_counselling_inbox_refresh:
			RefreshTask task = new RefreshTask(MessagesActivity.this,
					MessagesActivity.this);
			task.execute();

			return true;

		case R.id.menu_e_counselling_inbox_logout:
			new LogoutTask(this, MessagesActivity.this).execute();
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}

	}

	/**
	 * The adapter keeps its own reference to the message list for getView and inflates
	 * rowlayout_inbox for each row itself.
	 */
	public class MessagesArrayAdapter extends ArrayAdapter<Message> {
		private final Activity context;
		private List<Message> messages;

		public MessagesArrayAdapter(Activity context, List<Message> messages) {
			super(context, R.layout.rowlayout, messages);
			this.context = context;
			this.messages = messages;
		}

		@Override
		public View getView(int position, View view, ViewGroup parent) {
			ViewHolder holder = null;

			// A new row is inflated only when no recycled view is offered. Recycled rows reuse the
			// ViewHolder stored in their tag, so the findViewById lookups run once per row view.
			if (view == null) {
				LayoutInflater inflater = context.getLayoutInflater();
				view = inflater.inflate(R.layout.rowlayout_inbox, null, true);
				holder = new ViewHolder();

				holder.date = (TextView) view
						.findViewById(R.id.row_layout_inbox_date);
				holder.from = (TextView) view
						.findViewById(R.id.row_layout_inbox_from);
				holder.preview = (TextView) view
						.findViewById(R.id.row_layout_inbox_body_preview);
				holder.subject = (TextView) view
						.findViewById(R.id.row_layout_inbox_subject);
				view.setTag(holder);

			} else {
				holder = (ViewHolder) view.getTag();
			}

			Message msg = messages.get(position);
			// Each field is trimmed, so leading and trailing whitespace never shows in the row.
			holder.date.setText(msg.getDate().trim());
			holder.from.setText(msg.getFrom().trim());
			holder.subject.setText(msg.getSubject().trim());
			holder.preview.setText(msg.getBody().trim());
			return view;
		}
	}

	/**
	 * It is static so that it holds no reference to the activity, and its four views are filled
	 * once per inflated row.
	 */
	static class ViewHolder {

		public TextView subject;
		public TextView date;
		public TextView from;
		public TextView preview;
	}

	/**
	 * After logging in with refresh
	 */
	@Override
	public void LoginTaskComplete(ResultData res) {
		// On success the task's data is cast to a MailBox, so RefreshTask must put a MailBox in
		// the result for this path.
		if (ResultData.SUCCESSFUL.equalsIgnoreCase(res.getResult())) {
			MailBox mb = (MailBox) res.getData();
			MailBoxStore.getInstance().setMailBox(mb);
			updateUI();
		} else {
			AlertDialog alertDialog = new AlertDialog.Builder(this).create();
			alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});

			// A result code matching none of these branches still shows the dialog, with only its
			// OK button and no message.
			if (ResultData.USERNAME_OR_PASSWORD_WRONG.equalsIgnoreCase(res
					.getResult())) {
				alertDialog.setMessage(getResources().getString(
						R.string.screen_e_counselling_login_username_password_wrong));
			} else if (ResultData.ERROR_CONNECTING.equalsIgnoreCase(res
					.getResult()))
				alertDialog
						.setMessage(getResources()
								.getString(
										R.string.general_msg_connecting_to_server_error));

			else if (ResultData.REGISTRATION_REQUIRED.equalsIgnoreCase(res
					.getResult())) {

				alertDialog
						.setMessage(getResources()
								.getString(
										R.string.screen_e_counselling_login_registration_required));

			} else if (ResultData.ERROR_PARSING_RESPONSE
					.equalsIgnoreCase(res.getResult())) {
				alertDialog
						.setMessage(getResources()
								.getString(
										R.string.general_msg_connecting_to_server_processing_error));
			}

			alertDialog.show();
		}

	}

	@Override
	public void taskComplete() {
		// This runs after LogoutTask finishes. CLEAR_TOP closes the inbox and anything above an
		// existing MyEAPTestActivity, which opens on tab 2.
		Intent intent = new Intent(this, MyEAPTestActivity.class);
		intent.putExtra("tab", 2);
		// Clear back stack
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);

	}

}
