/*
 * Stand-in for the system's external-storage documents provider (authority
 * com.android.externalstorage.documents), which Robolectric lacks. It serves the primary volume,
 * the folder Environment.getExternalStorageDirectory(), as documents "primary:relative/path".
 * Robolectric's resolver queries a provider in the pre-O form that DocumentsProvider refuses, so the
 * registered provider hands each call to the DocumentsProvider below in the form the platform uses.
 */
package com.android.externalstorage;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.DocumentsContract.Document;
import android.provider.DocumentsContract.Root;
import android.provider.DocumentsProvider;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

public class ExternalStorageProvider extends ContentProvider {
	private final Documents documents = new Documents();

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public void attachInfo(Context context, ProviderInfo info) {
		super.attachInfo(context, info);
		documents.attachInfo(context, info);
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		return documents.query(uri, projection, (Bundle) null, null);
	}

	@Override
	public Bundle call(String method, String arg, Bundle extras) {
		return documents.call(method, arg, extras);
	}

	@Override
	public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
		return documents.openFile(uri, mode);
	}

	@Override
	public String getType(Uri uri) {
		return documents.getType(uri);
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return documents.insert(uri, values);
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return documents.update(uri, values, selection, selectionArgs);
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return documents.delete(uri, selection, selectionArgs);
	}

	private static class Documents extends DocumentsProvider {
		private static final String ROOT_ID = "primary";
		private static final String[] DOCUMENT_COLUMNS = {Document.COLUMN_DOCUMENT_ID,
				Document.COLUMN_DISPLAY_NAME, Document.COLUMN_SIZE, Document.COLUMN_LAST_MODIFIED,
				Document.COLUMN_MIME_TYPE};

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor queryRoots(String[] projection) {
			MatrixCursor cursor = new MatrixCursor(projection != null ? projection
					: new String[]{Root.COLUMN_ROOT_ID, Root.COLUMN_DOCUMENT_ID, Root.COLUMN_FLAGS});
			cursor.newRow().add(Root.COLUMN_ROOT_ID, ROOT_ID).add(Root.COLUMN_DOCUMENT_ID, ROOT_ID + ":")
					.add(Root.COLUMN_FLAGS, Root.FLAG_SUPPORTS_CREATE | Root.FLAG_SUPPORTS_IS_CHILD);
			return cursor;
		}

		@Override
		public Cursor queryDocument(String documentId, String[] projection) throws FileNotFoundException {
			File file = toFile(documentId);
			MatrixCursor cursor = new MatrixCursor(projection != null ? projection : DOCUMENT_COLUMNS);
			addRow(cursor, documentId, file);
			return cursor;
		}

		@Override
		public Cursor queryChildDocuments(String parentId, String[] projection, String sortOrder)
				throws FileNotFoundException {
			File[] children = toFile(parentId).listFiles();
			MatrixCursor cursor = new MatrixCursor(projection != null ? projection : DOCUMENT_COLUMNS);
			if (children != null) {
				for (File child : children) {
					addRow(cursor, childId(parentId, child.getName()), child);
				}
			}
			return cursor;
		}

		@Override
		public ParcelFileDescriptor openDocument(String documentId, String mode, CancellationSignal signal)
				throws FileNotFoundException {
			return ParcelFileDescriptor.open(toFile(documentId), ParcelFileDescriptor.parseMode(mode));
		}

		@Override
		public String createDocument(String parentId, String mimeType, String displayName)
				throws FileNotFoundException {
			// A name already taken makes creation fail with FileNotFoundException in this stub,
			// whereas the platform's file-system documents provider creates a unique name instead.
			File file = new File(toFile(parentId), displayName);
			boolean made;
			try {
				made = Document.MIME_TYPE_DIR.equals(mimeType) ? file.mkdir() : file.createNewFile();
			} catch (IOException e) {
				made = false;
			}
			if (!made) {
				throw new FileNotFoundException("cannot create " + file);
			}
			return childId(parentId, displayName);
		}

		@Override
		public void deleteDocument(String documentId) throws FileNotFoundException {
			if (!deleteTree(toFile(documentId))) {
				throw new FileNotFoundException("cannot delete " + documentId);
			}
		}

		@Override
		public String renameDocument(String documentId, String displayName) throws FileNotFoundException {
			int cut = documentId.lastIndexOf('/');
			String parentId = cut >= 0 ? documentId.substring(0, cut) : ROOT_ID + ":";
			return moveFile(toFile(documentId), toFile(parentId), parentId, displayName);
		}

		@Override
		public String moveDocument(String sourceId, String sourceParentId, String targetParentId)
				throws FileNotFoundException {
			File source = toFile(sourceId);
			return moveFile(source, toFile(targetParentId), targetParentId, source.getName());
		}

		@Override
		public boolean isChildDocument(String parentId, String documentId) {
			return documentId.startsWith(parentId.endsWith(":") ? parentId : parentId + "/");
		}

		private static String moveFile(File source, File targetDir, String targetDirId, String name)
				throws FileNotFoundException {
			File target = new File(targetDir, name);
			if (target.exists() || !source.renameTo(target)) {
				throw new FileNotFoundException("cannot move " + source + " to " + target);
			}
			return childId(targetDirId, name);
		}

		private static boolean deleteTree(File file) {
			File[] children = file.listFiles();
			if (children != null) {
				for (File child : children) {
					deleteTree(child);
				}
			}
			return file.delete();
		}

		private static String childId(String parentId, String name) {
			return parentId.endsWith(":") || parentId.endsWith("/") ? parentId + name : parentId + "/" + name;
		}

		private static File toFile(String documentId) throws FileNotFoundException {
			if (!documentId.startsWith(ROOT_ID + ":")) {
				throw new FileNotFoundException("unknown root of " + documentId);
			}
			File file = new File(Environment.getExternalStorageDirectory(), documentId.substring(ROOT_ID.length() + 1));
			if (!file.exists()) {
				throw new FileNotFoundException("missing " + documentId);
			}
			return file;
		}

		private static void addRow(MatrixCursor cursor, String documentId, File file) {
			// Every file gets application/octet-stream in this stub, unlike the platform provider,
			// which derives a file's MIME type from its extension.
			cursor.newRow().add(Document.COLUMN_DOCUMENT_ID, documentId)
					.add(Document.COLUMN_DISPLAY_NAME, file.getName())
					.add(Document.COLUMN_SIZE, file.length())
					.add(Document.COLUMN_LAST_MODIFIED, file.lastModified())
					.add(Document.COLUMN_MIME_TYPE,
							file.isDirectory() ? Document.MIME_TYPE_DIR : "application/octet-stream");
		}
	}
}
