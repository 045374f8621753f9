package com.android.launcher3;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.android.launcher3.model.BaseModelUpdateTask;
import com.android.launcher3.model.ModelWriter;

import java.util.Iterator;
import java.util.LinkedHashMap;

/**
 * The launcher's items: loaded from its database into sBgDataModel, changed by model update tasks
 * (run at once on the caller's thread, holding sBgDataModel) and bound to the launcher's
 * workspace on the main thread.
 */
public class LauncherModel {

	/** The items by id; iterating gives the items in the order they were added. */
	public static class BgDataModel {
		public final IdMap<ItemInfo> itemsIdMap = new IdMap<>();
	}

	public static class IdMap<E> extends LinkedHashMap<Long, E> implements Iterable<E> {
		@Override
		public Iterator<E> iterator() {
			return values().iterator();
		}
	}

	public static final BgDataModel sBgDataModel = new BgDataModel();

	private final ModelWriter writer;
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private volatile Launcher launcher;

	public LauncherModel(Context context) {
		writer = new ModelWriter(context);
		writer.loadItems(sBgDataModel);
	}

	public ModelWriter getWriter() {
		return writer;
	}

	public void setLauncher(Launcher launcher) {
		this.launcher = launcher;
		bindWorkspace();
	}

	public void enqueueModelUpdateTask(BaseModelUpdateTask task) {
		synchronized (sBgDataModel) {
			task.init(this);
			task.execute(sBgDataModel);
		}
	}

	/** Redraws the launcher's workspace from the items. */
	public void bindWorkspace() {
		Launcher target = launcher;
		if (target != null) {
			mainHandler.post(target::bindWorkspace);
		}
	}
}
