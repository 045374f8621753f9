package com.seltatra.gaia.ui;

import android.app.ActivityManager;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import com.seltatra.hider.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the running processes that the system reports: name and pid.
 */
public class RunningProcessesActivity extends AppCompatActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(R.string.setting_processes);
		List<String> rows = new ArrayList<>();
		List<ActivityManager.RunningAppProcessInfo> processes = getSystemService(ActivityManager.class).getRunningAppProcesses();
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
