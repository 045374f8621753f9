/*
 * Maps unix-style paths onto documents in a Storage Access Framework tree whose root URI and root
 * document ID come from `coreSaf`, and performs file operations on them through
 * `DocumentsContract` and the `ContentResolver`. A path is turned into a document ID by appending
 * it to the root document ID, and from that into a tree document URI. Metadata is cached in
 * `docInfo`: `refreshInfo(false)` queries only when nothing is cached, and `refreshInfo(true)`
 * always re-queries. Listing, walking and the recursive checks run one child query per directory
 * and hand each child its row, so children need no query of their own. Creating, deleting, moving
 * and renaming never update the cached `docInfo` of the object they are called on.
 */
package com.seltatra.lib.pfs.compat;

import walk.FileWalker;
import walk.WalkProgress;

import android.content.ContentResolver;
import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.DocumentsContract;
import android.provider.DocumentsContract.Document;
import android.util.Log;

import com.seltatra.commons.interfaces.WalkCmd;
import com.seltatra.commons.utils.CloseUtils;
import com.seltatra.commons.utils.ContentStreamUtils;
import com.seltatra.commons.utils.DebugLog;
import com.seltatra.lib.pfs.PrivateFileSystem;
import com.seltatra.lib.pfs.exception.PfsIOException;
import com.seltatra.lib.pfs.file.FileDescriptorHolder;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 此类封装了SAF的fileApi
 */
@RequiresApi(Build.VERSION_CODES.Q)
public class SafFile {
	public static final String TAG = "SafFile";
	public final PfsCompatCoreSAF coreSaf;
	public static final String PRIMARY_PREFIX = "primary:";
	/**
	 * Tree URI for the external storage provider's primary root; in this class only
	 * `relativePathToUri` builds document URIs against it.
	 */
	public static final Uri PRIMARY_TREE_URI = DocumentsContract.buildTreeDocumentUri(
			"com.android.externalstorage.documents", "primary");

	public static class SafFileFactory {
		public static SafFile create(PfsCompatCoreSAF coreSaf, String path) {
			return new SafFile(coreSaf, path);
		}
	}

	/**
	 * path like(unix): /path/name
	 */
	@NonNull
	public final String path;

	/**
	 * Cached provider metadata, or null when nothing has been queried yet or the query found no
	 * document. `exists()`, `isDirectory()`, `getSize()` and the other getters read only this
	 * value. `listFiles`, `walk` and the recursive methods set it directly on the children they
	 * build.
	 */
	public DocumentInfo docInfo;

	/**
	 * Normalises the path to start with the separator, so null or "" become "/" and "a/b" becomes
	 * "/a/b". Repeated or trailing separators are kept as they are.
	 */
	public SafFile(PfsCompatCoreSAF coreSaf, @Nullable String path) {
		this.coreSaf = coreSaf;
		if(path == null || path.length() == 0){
			path = File.separator;
		} else if(!path.startsWith(File.separator)){
			path = File.separator + path;
		}
		this.path = path;
	}

	/**
	 * Builds a child path, for example parent "/a" with name "b" gives "/a/b". A root parent gives
	 * "/b" rather than "//b". A null name reuses the parent's path, and the parent's `docInfo` is
	 * not copied.
	 */
	public SafFile(SafFile parent, @Nullable String name) {
		coreSaf = parent.coreSaf;
		if(name == null){
			path = parent.path;
			return;
		}
		if(!name.startsWith(File.separator)){
			name = File.separator + name;
		}
		if(parent.isRoot()){
			path = name;
		} else {
			path = parent.path + name;
		}
	}

	/**
	 * Returns null both when this is not a known directory and when the child query fails. An
	 * empty directory gives an empty list. Because `refreshInfo(false)` is used, an already cached
	 * `docInfo` is trusted without a new query.
	 */
	public List<SafFile> listFiles(){
		refreshInfo(false);
		if(!isDirectory()){
			return null;
		}
		List<DocumentInfo> childDocs = queryChildDocumentInfos(
				coreSaf.getAppContext(), getUri());
		if(childDocs == null){
			return null;
		}
		DebugLog.debug(TAG, "list children(%d)", childDocs.size());
		ArrayList<SafFile> childFiles = new ArrayList<>(childDocs.size());
		for(DocumentInfo info : childDocs){
			SafFile f = new SafFile(this, info.name);
			f.docInfo = info;
			childFiles.add(f);
		}
		return childFiles;
	}

	public long getSize(){
		return docInfo == null ? 0 : docInfo.size;
	}

	public long getLastModified(){
		return docInfo == null ? 0 : docInfo.lastModified;
	}

	public boolean isRoot(){
		return path.equals(File.separator);
	}

	public boolean isDirectory(){
		return docInfo == null ? false : docInfo.directory;
	}

	@NonNull
	public String getPath() {
		return path;
	}

	/**
	 * The parent is built from `getParentPath()` and has no cached info yet.
	 */
	public SafFile getParentFile() {
		if(isRoot()){
			return null;
		}
		return new SafFile(coreSaf, getParentPath());
	}

	public String getDisplayName(){
		return docInfo == null ? null : docInfo.name;
	}
	/**
	 * The forced refresh makes a missing file or a directory fail here, before the descriptor is
	 * opened read-only.
	 */
	public FileDescriptorHolder openFileDescriptor() throws PfsIOException{
		refreshInfo(true);
		if(docInfo == null || docInfo.directory){
			throw new PfsIOException(4,
					"file not exist or is a directory");
		}
		ContentResolver resolver = coreSaf.getAppContext().getContentResolver();
		AssetFileDescriptor afd;
		try{
			afd = resolver.openAssetFileDescriptor(getUri(),"r");
		} catch (FileNotFoundException e){
			throw new PfsIOException(4, e);
		}
		if(afd == null){
			throw new PfsIOException(4,
					"getFileDescriptor result null");
		}
		// The holder owns `afd`, so callers must call `close()` on it to release the descriptor.
		// Its offset is always reported as 0.
		return new FileDescriptorHolder() {
			@Override
			public long getOffset(){
				return 0;
			}

			@Override
			public FileDescriptor getFileDescriptor() throws IOException{
				// Validity is checked on every call, so a descriptor that has already been closed
				// fails at this point.
				FileDescriptor fd = afd.getFileDescriptor();
				if(fd.valid()){
					return fd;
				}
				throw new PfsIOException(4, "fileDescriptor invalid");
			}

			@Override
			public void close(){
				ContentStreamUtils.closeSilently(afd);
			}
		};
	}

	public Uri getUri(){
		return DocumentsContract.buildDocumentUriUsingTree(coreSaf.getPfsRootUri(), getDocId());
	}

	/**
	 * With root ID "primary:" the path "/a/b" gives "primary:a/b". With root ID "primary:X" the
	 * path "/a" gives "primary:X/a", and the root path "/" gives "primary:X/".
	 */
	public String getDocId(){
		if(coreSaf.getPfsRootDocId().endsWith(":")){
			/* 根文档ID以':'结尾时, 去掉path开头的分隔符 */
			return coreSaf.getPfsRootDocId() + path.substring(1);
		}
		return coreSaf.getPfsRootDocId() + path;
	}

	/**
	 * Reflects only the cached info, so a freshly constructed instance reports false until
	 * `refreshInfo` has run.
	 */
	public boolean exists() {
		return docInfo != null;
	}

	/**
	 * 创建一个文件, 已存在的同名文件会先被删除
	 * 注意!! 此文件没有任何数据!!
	 * @return true 创建成功, false 为根目录或删除已有文件失败
	 */
	public boolean createNewFile()
			throws PfsIOException{
		if(isRoot()){
			/* 根目录本身不能作为文件创建 */
			return false;
		}
		refreshInfo(true);
		if(exists()){
			if(isDirectory()){
				throw new PfsIOException(3,
						"relative path(" + path +
						") exist directory, createNewFile() failed");
			}
			if(!delete()){
				return false;
			}
		}
		// The parent is never null here because the root returned early. The parent must already
		// exist; `mkdirsParent()` can create it. After creation `docInfo` still holds the pre-call
		// value.
		SafFile parent = getParentFile();
		createDocument(coreSaf.getAppContext(), parent.getUri(),
				"application/prism.pfs.security", getName());
		return true;
	}

	/**
	 * 非追加模式时先重新创建文件, 再写入数据
	 * @return 写入完成时返回 true
	 */
	public boolean writeStream(InputStream stream, boolean onlyAppend) throws PfsIOException{
		try{
			// In overwrite mode the file is recreated first. The boolean result of `createNewFile`
			// is not checked, so writing goes ahead after it returns false.
			if(!onlyAppend){
				createNewFile();
			}
			ContentStreamUtils.writeStream(
					coreSaf.getAppContext().getContentResolver(),
					getUri(), stream, onlyAppend);
			return true;
		} catch(IOException e){
			throw new PfsIOException(7, e);
		}
	}

	/**
	 * Sends the delete straight to the provider without checking the cache first. The result is
	 * the provider's answer, and `docInfo` is left unchanged.
	 */
	public boolean delete() throws PfsIOException{
		if(isRoot()){
			return false;
		}
		return deleteDocument(coreSaf.getAppContext(), getUri());
	}

	/**
	 * 只删除子目录, 存在文件时返回 false
	 */
	public boolean deleteRecursively(){
		// Clears a subdirectory only once its own tree holds no files, and this directory itself
		// is never deleted. For example, "/d" holding an empty "/d/x" and a file "/d/f" deletes x,
		// keeps f and returns false. Failures to delete are swallowed and do not affect the
		// result.
		refreshInfo(false);
		if(!isDirectory()){
			return false;
		}
		List<DocumentInfo> children = queryChildDocumentInfos(
				coreSaf.getAppContext(), getUri());
		// A failed child query keeps the directory, as one holding files would be kept.
		if(children == null){
			return false;
		}
		boolean result = true;
		for(DocumentInfo info : children){
			if(info.directory){
				SafFile file = new SafFile(this, info.name);
				file.docInfo = info;
				if(file.deleteRecursively()){
					try{
						file.delete();
					} catch(PfsIOException e){
						// 删除失败时忽略, 继续处理下一个
					}
				} else {
					result = false;
				}
			} else {
				result = false;
			}
		}
		return result;
	}

	public SafFile moveTo(SafFile newParentPath) throws PfsIOException{
		SafFile oldSrcParent = getParentFile();
		if(oldSrcParent == null){
			throw new PfsIOException(3, "root directory can not be moved!");
		}
		// The cache is consulted first, so a stale cached `docInfo` skips the refresh.
		if(!exists()){
			refreshInfo(true);
			if(!exists()){
				throw new PfsIOException(3, "move source file not exist!");
			}
		}
		if(!newParentPath.exists()){
			newParentPath.refreshInfo(true);
			if(!newParentPath.exists()){
				throw new PfsIOException(3, "move target dir not exist!");
			}
		}
		try{
			// The move needs the source's current parent URI. Example: root ID "primary:pfs" and
			// returned ID "primary:pfs/n/a" give "/pfs/n/a", minus "/pfs", which leaves "/n/a".
			// With root ID "primary:" the prefix is "/", leaving "n/a", which the constructor
			// turns back into "/n/a".
			Uri movedUri = DocumentsContract.moveDocument(coreSaf.getAppContext().getContentResolver(),
					getUri(), oldSrcParent.getUri(), newParentPath.getUri());
			// The result carries no cached info. Its path is rebuilt from the provider's returned
			// document ID, relative to the tree's root.
			return new SafFile(coreSaf, pathFromUri(movedUri).substring(documentIdToPath(coreSaf.getPfsRootDocId()).length()));
		} catch(FileNotFoundException e){
			throw new PfsIOException(3, e);
		}
	}

	public SafFile rename(String newName) throws PfsIOException{
		if(!exists()){
			refreshInfo(true);
			if(!exists()){
				throw new PfsIOException(3, "move source file not exist!");
			}
		}
		try{
			// The new path is derived from the returned document ID in the same way as in
			// `moveTo`.
			return new SafFile(coreSaf,
					pathFromUri(DocumentsContract.renameDocument(
					coreSaf.getAppContext().getContentResolver(),
					getUri(), newName
			)).substring(documentIdToPath(coreSaf.getPfsRootDocId()).length()));
		} catch(FileNotFoundException e){
			throw new PfsIOException(3, e);
		}
	}

	/**
	 * Recurses up to the root, refreshing each level, then creates the missing directories from
	 * the top down. For example, with only "/a" present, "/a/b" stops at "/a" and creates b inside
	 * it. Any level that exists as a file throws.
	 */
	public void mkdirs() throws PfsIOException{
		if(isRoot()){
			return;
		}
		refreshInfo(true);
		if(isDirectory()){
			return;
		}
		if(exists()){
			throw new PfsIOException(3,
					"relative path(" + path +
					") exist file, mkDirs() failed");
		}
		SafFile parent = getParentFile();
		parent.mkdirs();
		createDocument(coreSaf.getAppContext(), parent.getUri(),
				Document.MIME_TYPE_DIR, getName());
	}

	/**
	 * 建立此文件的所有父目录
	 */
	public void mkdirsParent() throws PfsIOException{
		if(isRoot()){
			return;
		}
		SafFile parent = getParentFile();
		parent.mkdirs();
	}

	/**
	 * Returns false only when the walker answers `STOP` at some depth, and that false propagates
	 * up through every level. `OUTSIDE` ends just the current directory, and its parent carries
	 * on. `INSIDE` descends only into directories. A non-directory or a failed query counts as a
	 * finished walk.
	 */
	public boolean walk(FileWalker<SafFile> walker, @Nullable WalkProgress progress){
		refreshInfo(false);
		if(!isDirectory()){
			return true;
		}
		List<DocumentInfo> infos = queryChildDocumentInfos(coreSaf.getAppContext(), getUri());
		if(infos == null){
			return true;
		}
		if(progress != null){
			// The same progress object is shared across levels, so each directory resets the total
			// to its own child count.
			progress.setTotal(infos.size());
		}
		for(DocumentInfo child : infos){
			SafFile safFile = new SafFile(this, child.name);
			safFile.docInfo = child;
			WalkCmd cmd = walker.onWalk(safFile);
			if(cmd == WalkCmd.STOP){
				return false;
			} else if(cmd == WalkCmd.OUTSIDE){
				// 结束当前目录的遍历
				if(progress != null){
					progress.finish();
				}
				return true;
			}
			if(child.directory && cmd == WalkCmd.INSIDE){
				if(!safFile.walk(walker, progress)){
					return false;
				}
			}
			if(progress != null){
				// Progress advances after any descent. On `OUTSIDE` the current child is never
				// counted.
				progress.increment(1L);
				progress.update();
			}
		}
		if(progress != null){
			progress.finish();
		}
		return true;
	}

	/**
	 * Returns true at the first non-directory child it finds. Directories are searched only when
	 * `recursively` is set, and a failed query counts as no files.
	 */
	public boolean containsFiles(boolean recursively){
		refreshInfo(false);
		if(!isDirectory()){
			return false;
		}
		List<DocumentInfo> infos = queryChildDocumentInfos(coreSaf.getAppContext(), getUri());
		if(infos == null){
			return false;
		}
		for(DocumentInfo child : infos){
			if(!child.directory){
				return true;
			}
			if(!recursively){
				continue;
			}
			SafFile safFile = new SafFile(this, child.name);
			safFile.docInfo = child;
			if(safFile.containsFiles(true)){
				return true;
			}
		}
		return false;
	}

	public InputStream openInputStream()
			throws PfsIOException{
		try{
			// Performs no existence check first; failures from the stream helper become
			// `PfsIOException`.
			return ContentStreamUtils.openStream(coreSaf.getAppContext().getContentResolver(), getUri());
		} catch(IOException e){
			throw new PfsIOException(6, e);
		}
	}

	/**
	 * "/a/b" gives "/a", while "/a" and "/" both give "/" because the last separator is at index
	 * 0.
	 */
	public final String getParentPath(){
		int pIdx = path.lastIndexOf(File.separator);
		if(pIdx <= 0){
			return File.separator;
		}
		return path.substring(0, pIdx);
	}

	/**
	 * "/a/b" gives "b" and "/" gives "".
	 */
	public final String getName(){
		int index = path.lastIndexOf(File.separator);
		if(index < 0){
			return "";
		}
		return path.substring(index + 1);
	}

	public SafFile refreshInfo(boolean forceRefresh){
		if(forceRefresh || docInfo == null){
			// Stores null when the document is missing or the query fails. Returning `this` allows
			// chaining.
			docInfo = queryDocumentInfo(coreSaf.getAppContext(), getUri());
		}
		return this;
	}

	public static boolean createDocument(Context context, Uri parentUri, String mimeType, String name)
			throws PfsIOException{
		try{
			Log.d(TAG,"create doc(" + mimeType + "): " + parentUri.toString() + " name=" + name);
			// A null result from `createDocument` makes `toString()` throw, so that case is also
			// turned into `PfsIOException` below.
			Uri doc = DocumentsContract.createDocument(context.getContentResolver(), parentUri, mimeType, name);
			Log.d(TAG,"create doc(" + name + "): " + doc.toString());
		} catch(Exception e){
			throw new PfsIOException(3, e);
		}
		return true;
	}

	public static boolean deleteDocument(Context context, Uri docUri)
			throws PfsIOException{
		try{
			return DocumentsContract.deleteDocument(context.getContentResolver(), docUri);
		} catch(Exception e){
			throw new PfsIOException(3, e);
		}
	}

	public static String pathFromUri(Uri uri){
		return documentIdToPath(DocumentsContract.getDocumentId(uri));
	}

	public static Uri externalPathToUri(String path){
		// For example, with external root "R", "R/a/b" gives "/a/b" and then the URI for
		// "primary:a/b". A path outside the root gives null.
		String extRootPath = PrivateFileSystem.getExternalRootPathFirst();
		if(!path.startsWith(extRootPath)){
			return null;
		}
		return relativePathToUri(path.substring(extRootPath.length()));
	}

	public static Uri relativePathToUri(String path){
		// Only one leading separator is stripped, so "/a/b" and "a/b" both map to document ID
		// "primary:a/b".
		if(path.startsWith(File.separator)){
			path = path.substring(1);
		}
		return buildDocumentUri(PRIMARY_TREE_URI, PRIMARY_PREFIX + path);
	}

	public static Uri buildDocumentUri(Uri treeUri, String docId){
		return DocumentsContract.buildDocumentUriUsingTree(treeUri, docId);
	}

	/**
	 * Everything up to the first ':' is dropped and the rest is taken as it is. "primary:a/b" gives
	 * "/a/b", "primary:" gives "/", and an ID without ':' is returned unchanged.
	 */
	public static String documentIdToPath(String documentId){
		int prefixIndex = documentId.indexOf(':');
		if(prefixIndex < 0){
			return documentId;
		}
		if(prefixIndex == documentId.length() - 1){
			return File.separator;
		}
		return File.separator + documentId.substring(prefixIndex + 1);
	}

	/**
	 * Returns null when there is no row or on any exception, including a null cursor or a null
	 * document ID. `name` is the last segment of the document ID, while `displayName` holds the
	 * provider's display name separately. Missing size and time become 0, and `directory` is
	 * derived from the MIME type alone.
	 */
	public static DocumentInfo queryDocumentInfo(Context context, Uri documentUri){
		ContentResolver resolver = context.getContentResolver();
		Cursor cursor = null;
		DocumentInfo info = new DocumentInfo();
		try{
			cursor = resolver.query(documentUri, new String[]{
					Document.COLUMN_DOCUMENT_ID,
					Document.COLUMN_DISPLAY_NAME,
					Document.COLUMN_SIZE,
					Document.COLUMN_LAST_MODIFIED,
					Document.COLUMN_MIME_TYPE
			}, null, null, null);
			if(!cursor.moveToFirst()){
				return null;
			}
			String documentId = null;
			if(!cursor.isNull(0)){
				documentId = cursor.getString(0);
			}
			info.name = new File(documentIdToPath(documentId)).getName();
			if(!cursor.isNull(1)){
				info.displayName = cursor.getString(1);
			}
			info.size = cursor.isNull(2) ? 0 : cursor.getLong(2);
			info.lastModified = cursor.isNull(3) ? 0 : cursor.getLong(3);
			String mime_type = !cursor.isNull(4) ? cursor.getString(4) : null;
			info.mimeType = mime_type;
			info.directory = mime_type != null && mime_type.equals(Document.MIME_TYPE_DIR);
		} catch (Exception e){
			return null;
		} finally{
			CloseUtils.closeQuietly(cursor);
		}
		return info;
	}

	public static List<DocumentInfo> queryChildDocumentInfos(
			Context context, Uri parentDocumentUri){
		ContentResolver resolver = context.getContentResolver();
		// The children URI is built from the parent's own document ID within its tree.
		Uri childrenUri = DocumentsContract.buildChildDocumentsUriUsingTree(
				parentDocumentUri, DocumentsContract.getDocumentId(parentDocumentUri));
		ArrayList<DocumentInfo> infos = null;
		Cursor cursor = null;
		try{
			cursor = resolver.query(
					childrenUri, new String[]{
			       Document.COLUMN_DOCUMENT_ID,
			       Document.COLUMN_DISPLAY_NAME,
			       Document.COLUMN_SIZE,
			       Document.COLUMN_LAST_MODIFIED,
			       Document.COLUMN_MIME_TYPE
			}, null, null, null);
			infos = new ArrayList<>();
			while(cursor.moveToNext()){
				String documentId = null;
				if(!cursor.isNull(0)){
					documentId = cursor.getString(0);
				}
				// Rows without a document ID are skipped, because the name is derived from that
				// ID.
				if(documentId == null){
					continue;
				}
				DocumentInfo info = new DocumentInfo();
				info.name = new File(documentIdToPath(documentId)).getName();
				if(!cursor.isNull(1)){
					info.displayName = cursor.getString(1);
				}
				info.size = cursor.isNull(2) ? 0 : cursor.getLong(2);
				info.lastModified = cursor.isNull(3) ? 0 : cursor.getLong(3);
				String mime_type = !cursor.isNull(4) ? cursor.getString(4) : null;
				info.mimeType = mime_type;
				info.directory = mime_type != null && mime_type.equals(Document.MIME_TYPE_DIR);
				infos.add(info);
			}
			return infos;
		} catch (Exception e){
			Log.w(TAG, "Failed query: " + e);
			return null;
		} finally{
			CloseUtils.closeQuietly(cursor);
		}
	}

	/**
	 * A plain holder for one query row. `name` comes from the document ID and is what child paths
	 * are built from, while `displayName` is the provider's display name.
	 */
	public static class DocumentInfo{
		public String name;
		public String displayName;
		public boolean directory;
		public long lastModified;
		public long size;
		public String mimeType;

		public DocumentInfo() {}
	}
}
