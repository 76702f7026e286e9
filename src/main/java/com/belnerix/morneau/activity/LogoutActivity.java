/*
 * Logs the user out on the server with the stored session token as soon as the screen opens.
 * WHLLogoutTask reports back through LogoutTaskComplete. Only a successful result removes the
 * token, clears cached user data and closes the screen; any other result leaves the screen open.
 */
package com.belnerix.morneau.activity;

import android.os.Bundle;

import com.belnerix.morneau.LogoutAsyncDelegate;
import com.belnerix.morneau.data.ResultData;
import com.belnerix.morneau.data.SessionStore;
import com.belnerix.morneau.data.UserCache;
import com.belnerix.morneau.database.DatabaseAdapter;
import com.belnerix.morneau.task.WHLLogoutTask;

public class LogoutActivity extends BaseActivity implements LogoutAsyncDelegate  {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
	    setContentView(R.layout.screen_logout);
	    setTitle("");

		String token = SessionStore.getInstance().getToken(this);
	    WHLLogoutTask task = new WHLLogoutTask(this, this);
	    task.execute(token);

	}
	
	@Override
	public void LogoutTaskComplete(ResultData res){		
		
		// The constant is compared first, so a null result string counts as failure instead of
		// throwing.
		if (ResultData.SUCCESSFUL.equals(res.getResult()))
			{
			SessionStore.getInstance().removeToken(this);
			
			//clear all previous data
			
			DatabaseAdapter dbAdapter = new DatabaseAdapter(this);
			
			// The finally block closes the database adapter even if the fetch or the cache
			// deletion throws.
			try	{
				dbAdapter.open();
				dbAdapter.fetchGeneralData();
				UserCache.getInstance(this);
				UserCache.delete(this);
				
			} finally{
				dbAdapter.close();
			}
			
			finish();}
	}



}
