/*
 * Asks the engine's activity manager, over binder, for its running processes once in onCreate and
 * shows one "name (pid)" row for each; the list is not refreshed afterwards.
 */
package com.seltatra.gaia.ui;

import android.app.ActivityManager;
import android.os.Bundle;
import android.os.RemoteException;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import com.seltatra.gaia.client.GProcessClient;
import com.seltatra.gaia.server.IGaiaActivityManager;
import com.seltatra.hider.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the engine's running guest processes: package and pid.
 */
public class RunningProcessesActivity extends AppCompatActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(R.string.setting_processes);
		List<String> rows = new ArrayList<>();
		List<ActivityManager.RunningAppProcessInfo> processes = null;
		try {
			// The binder from the GProcessClient singleton is wrapped as the AIDL proxy before the
			// call.
			processes = IGaiaActivityManager.Stub.asInterface(GProcessClient.get().getActivityManagerBinder()).getRunningAppProcesses(0);
		} catch (RemoteException e) {
		}
		// A failed call leaves processes null, so the screen shows an empty list instead of
		// failing.
		if (processes != null) {
			for (ActivityManager.RunningAppProcessInfo process : processes) {
				rows.add(process.processName + " (" + process.pid + ")");
			}
		}
		ListView list = new ListView(this);
		list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, rows));
		setContentView(list);
	}
}
