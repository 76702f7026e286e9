package com.belnerix.morneau.activity;

import android.os.Bundle;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.belnerix.morneau.data.GeneralData;
import com.belnerix.morneau.database.DatabaseAdapter;
import com.belnerix.morneau.task.RegisterPushTask;

/**
 * The push notification setting: a check box showing GeneralData's push flag (the "data" extra
 * from Profile); a change is saved into the general data row by RegisterPushTask.
 */
public class NotificationSettingActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		enableBackButton = true;
		title = getResources().getString(R.string.notification_setting_title);
		super.onCreate(savedInstanceState);

		setContentView(R.layout.screen_notification_setting);

		GeneralData data = (GeneralData) getIntent().getSerializableExtra("data");

		// Profile's copy was read before any change made here, so the stored row is shown when
		// there is one.
		DatabaseAdapter db = new DatabaseAdapter(this);
		try {
			db.open();
			GeneralData stored = db.fetchGeneralData();
			if (stored != null) {
				data = stored;
			}
		} finally {
			db.close();
		}

		CheckBox pushCheck = (CheckBox) findViewById(R.id.notification_push_check);
		pushCheck.setChecked(data != null && data.isReceivePush());
		pushCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				new RegisterPushTask(NotificationSettingActivity.this, isChecked).execute();
			}
		});
	}
}
