/*
 * Hands out one account id per install: the shared instance reads it from the private "account"
 * preferences, and the first call makes a random UUID and stores it there.
 */
package com.seltatra.commons.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

import appcontext.AppContextProvider;

/**
 * The user's account id: made once on first use and stored.
 */
public final class AccountUtils {

	private static final AccountUtils INSTANCE = new AccountUtils();

	public static AccountUtils getInstance() {
		return INSTANCE;
	}

	/**
	 * Synchronized so that two first calls on different threads can't each make and store a
	 * different id.
	 */
	public synchronized String getAccountId() {
		SharedPreferences prefs = AppContextProvider.get().getContext().getSharedPreferences("account", Context.MODE_PRIVATE);
		String id = prefs.getString("account_id", null);
		if (id == null) {
			id = UUID.randomUUID().toString();
			prefs.edit().putString("account_id", id).apply();
		}
		return id;
	}
}
