/*
 * Stores launcher items in a SQLite favorites table and mirrors each write into the itemsIdMap of
 * LauncherModel.sBgDataModel. loadItems rebuilds the given data model's map from every row in id
 * order. Add and delete change both a row and its map entry, and update changes only the row, all
 * while holding a lock on sBgDataModel so the table and map move together. values turns an item
 * into columns and is shared by insert and update.
 */
package com.android.launcher3.model;

import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.android.launcher3.ItemInfo;
import com.android.launcher3.LauncherModel;
import com.android.launcher3.ShortcutInfo;

import java.io.ByteArrayOutputStream;

/**
 * The launcher's database of workspace items (table favorites), kept in step with
 * LauncherModel.sBgDataModel.itemsIdMap.
 */
public class ModelWriter extends SQLiteOpenHelper {
	private static final String TABLE = "favorites";

	public ModelWriter(Context context) {
		super(context, "launcher.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE favorites (_id INTEGER PRIMARY KEY AUTOINCREMENT, itemType INTEGER,"
				+ " title TEXT, component TEXT, vuserId INTEGER, progress INTEGER, icon BLOB)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/** Fills the data model with the saved items. */
	public void loadItems(LauncherModel.BgDataModel dataModel) {
		synchronized (dataModel) {
			dataModel.itemsIdMap.clear();
			try (Cursor c = getReadableDatabase().query(TABLE, null, null, null, null, null, "_id")) {
				while (c.moveToNext()) {
					ShortcutInfo info = new ShortcutInfo();
					info.id = c.getLong(c.getColumnIndexOrThrow("_id"));
					info.itemType = c.getInt(c.getColumnIndexOrThrow("itemType"));
					info.title = c.getString(c.getColumnIndexOrThrow("title"));
					info.componentName = ComponentName.unflattenFromString(c.getString(c.getColumnIndexOrThrow("component")));
					info.vuserId = c.getInt(c.getColumnIndexOrThrow("vuserId"));
					info.progress = c.getInt(c.getColumnIndexOrThrow("progress"));
					byte[] icon = c.getBlob(c.getColumnIndexOrThrow("icon"));
					// A null blob or bytes that BitmapFactory cannot decode both leave iconBitmap
					// null, and the next line then marks the icon low resolution, so values will
					// not write it back over the stored column.
					info.iconBitmap = icon == null ? null : BitmapFactory.decodeByteArray(icon, 0, icon.length);
					info.usingLowResIcon = info.iconBitmap == null;
					dataModel.itemsIdMap.put(info.id, info);
				}
			}
		}
	}

	public void addItemToDatabase(ItemInfo item) {
		synchronized (LauncherModel.sBgDataModel) {
			// insertOrThrow throws before the map is touched, so a failed insert leaves both
			// unchanged; on success the returned row id becomes the item's id and its map key.
			item.id = getWritableDatabase().insertOrThrow(TABLE, null, values(item));
			LauncherModel.sBgDataModel.itemsIdMap.put(item.id, item);
		}
	}

	public void updateItemInDatabase(ItemInfo item) {
		synchronized (LauncherModel.sBgDataModel) {
			// Only the row changes here; the map entry is left as it is.
			getWritableDatabase().update(TABLE, values(item), "_id = ?", new String[]{String.valueOf(item.id)});
		}
	}

	public void deleteItemFromDatabase(ItemInfo item) {
		synchronized (LauncherModel.sBgDataModel) {
			getWritableDatabase().delete(TABLE, "_id = ?", new String[]{String.valueOf(item.id)});
			// The row goes first, then the map entry, both under the same lock, so code holding
			// sBgDataModel never sees one removed without the other.
			LauncherModel.sBgDataModel.itemsIdMap.remove(item.id);
		}
	}

	private static ContentValues values(ItemInfo item) {
		ContentValues values = new ContentValues();
		values.put("itemType", item.itemType);
		values.put("title", item.title == null ? null : item.title.toString());
		values.put("component", item.componentName == null ? null : item.componentName.flattenToString());
		// Only ShortcutInfo items get vuserId, progress and icon; for other item types those
		// columns are left unset.
		if (item instanceof ShortcutInfo) {
			ShortcutInfo si = (ShortcutInfo) item;
			values.put("vuserId", si.vuserId);
			values.put("progress", si.progress);
			// A null or low resolution icon adds no icon key, so an update keeps the stored blob
			// and an insert leaves it NULL. Stored icons are PNG, where the quality value of 100
			// has no effect because PNG is lossless.
			if (si.iconBitmap != null && !si.usingLowResIcon) {
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				si.iconBitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
				values.put("icon", out.toByteArray());
			}
		}
		return values;
	}
}
