/*
 * Builds its whole screen in code, with no layout resource: a single TextView filled once in
 * onCreate from the running app's own ApplicationInfo.
 */
package com.seltatra.gaia.ui;

import android.content.pm.ApplicationInfo;
import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.seltatra.hider.R;

/**
 * Shows the app's details: name, package, target SDK and data folder.
 */
public class AppDetailsActivity extends AppCompatActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(R.string.setting_app_details);
		ApplicationInfo info = getApplicationInfo();
		TextView text = new TextView(this);
		// loadLabel needs the package manager to resolve the label; each field goes on its own
		// line.
		text.setText(info.loadLabel(getPackageManager()) + "\n" + info.packageName
			+ "\ntargetSdk " + info.targetSdkVersion + "\n" + info.dataDir);
		setContentView(text);
	}
}
