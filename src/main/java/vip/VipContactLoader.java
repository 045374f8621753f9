package vip;

import android.content.Context;
import android.util.Log;

import com.seltatra.hider.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;
import java.util.function.Consumer;

import appcontext.AppContextProvider;
import remote.RemoteConfig;

/**
 * Loads the VIP contacts: a JSON array of {title, summary, url, language?} from the remote config
 * value under the key, else the bundled res/raw/vip_contact_us.json. Items with no language or
 * with the given one are handed to the callback, in order.
 */
public final class VipContactLoader {

	public static void load(String language, String key, Consumer<VipContactItem> callback) {
		Context context = AppContextProvider.get().getContext();
		String json = RemoteConfig.getInstance().getConfig().getString(key, null);
		if (json == null) {
			try (InputStream in = context.getResources().openRawResource(R.raw.vip_contact_us)) {
				json = new Scanner(in, StandardCharsets.UTF_8.name()).useDelimiter("\\A").next();
			} catch (java.io.IOException e) {
				throw new IllegalStateException(e);
			}
		}
		try {
			JSONArray items = new JSONArray(json);
			for (int i = 0; i < items.length(); i++) {
				JSONObject item = items.getJSONObject(i);
				String itemLanguage = item.optString("language");
				if (itemLanguage.isEmpty() || itemLanguage.equals(language)) {
					callback.accept(new VipContactItem(item.getString("title"), item.optString("summary"), item.getString("url")));
				}
			}
		} catch (JSONException e) {
			Log.w("VipContactLoader", "bad VIP contact list", e);
		}
	}
}
