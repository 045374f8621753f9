// Stand-in for the Google Drive Android API (com.google.android.gms.drive, no longer served): a
// drive kept on local disk, see DriveResourceClient.
package com.google.android.gms.drive;

import android.content.Context;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

import java.io.File;

public final class Drive {

	public static DriveClient getDriveClient(Context context, GoogleSignInAccount account) {
		return new DriveClient();
	}

	/** The account's drive, stored under the app's files directory. */
	public static DriveResourceClient getDriveResourceClient(Context context, GoogleSignInAccount account) {
		String name = account.getEmail() != null ? account.getEmail() : String.valueOf(account.getId());
		return new DriveResourceClient(new File(context.getFilesDir(), "drive/" + name.replace('/', '_')));
	}
}
