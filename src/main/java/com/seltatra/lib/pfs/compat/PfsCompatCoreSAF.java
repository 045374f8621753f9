package com.seltatra.lib.pfs.compat;

import android.content.Context;
import android.net.Uri;
import android.provider.DocumentsContract;

/** The app context and the document tree that SafFile paths are relative to. */
public class PfsCompatCoreSAF {
	private final Context appContext;
	private final Uri pfsRootUri;

	public PfsCompatCoreSAF(Context context, Uri pfsRootTreeUri) {
		appContext = context.getApplicationContext();
		pfsRootUri = pfsRootTreeUri;
	}

	public Context getAppContext() {
		return appContext;
	}

	public Uri getPfsRootUri() {
		return pfsRootUri;
	}

	public String getPfsRootDocId() {
		return DocumentsContract.getTreeDocumentId(pfsRootUri);
	}
}
