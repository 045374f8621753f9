package com.android.launcher3.model;

import android.os.UserHandle;

import com.android.launcher3.LauncherModel;
import com.android.launcher3.ShortcutInfo;

import java.util.ArrayList;

/**
 * A change to the launcher's items, run by LauncherModel.enqueueModelUpdateTask while it holds the
 * data model.
 */
public abstract class BaseModelUpdateTask {
	private LauncherModel model;

	public void init(LauncherModel model) {
		this.model = model;
	}

	public abstract void execute(LauncherModel.BgDataModel dataModel);

	public ModelWriter getModelWriter() {
		return model.getWriter();
	}

	/** Shows the changed shortcuts on the workspace. */
	public void bindUpdatedShortcuts(ArrayList<ShortcutInfo> updated, UserHandle user) {
		model.bindWorkspace();
	}
}
