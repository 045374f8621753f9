/*
 * Shows, in one TextView built in code, the real path of the media root followed by the names of
 * the albums from MediaTypes.
 */
package com.gaia.ngallery.ui;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.seltatra.hider.R;

import album.AlbumFolder;
import media.MediaTypes;

/**
 * The gallery's data: where it is stored and the albums found there.
 */
public class DataSettingActivity extends AppCompatActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(R.string.setting_restore);
		StringBuilder text = new StringBuilder(MediaTypes.getInstance().getRoot().getRealPath());
		// Each album adds a newline and then its name, so the root path always stays on the first
		// line.
		for (AlbumFolder album : MediaTypes.getInstance().getAlbums()) {
			text.append('\n').append(album.getName());
		}
		TextView view = new TextView(this);
		view.setText(text);
		setContentView(view);
	}
}
