/*
 * Holds one VIP support contact. The title and summary come back exactly as given, every item
 * shows the same contact drawable, and open turns the stored url into a view intent.
 */
package vip;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import com.seltatra.hider.R;

/**
 * One way to contact the VIP support: a title, a summary and the link it opens.
 */
public class VipContactItem {

	private final String title;
	private final String summary;
	private final String url;

	public VipContactItem(String title, String summary, String url) {
		this.title = title;
		this.summary = summary;
		this.url = url;
	}

	public String getTitle(Context context) {
		return title;
	}

	public String getSummary(Context context) {
		return summary;
	}

	public Drawable getIcon(Context context) {
		return context.getDrawable(R.drawable.setting_ic_vip_contact);
	}

	/**
	 * Uri.parse does not check the url; startActivity throws if no installed activity handles the
	 * resulting Uri.
	 */
	public void open(Activity activity) {
		activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
	}
}
