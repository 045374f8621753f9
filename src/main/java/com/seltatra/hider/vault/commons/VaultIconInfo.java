package com.seltatra.hider.vault.commons;

/**
 * An icon the vault can show: its id, its name and its drawable.
 */
public class VaultIconInfo {

	private final String id;
	private final int titleRes;
	private final int iconRes;

	public VaultIconInfo(String id, int titleRes, int iconRes) {
		this.id = id;
		this.titleRes = titleRes;
		this.iconRes = iconRes;
	}

	public String getId() {
		return id;
	}

	public int getTitleRes() {
		return titleRes;
	}

	public int getIconRes() {
		return iconRes;
	}
}
