// Stand-in for AndEngine (GLES1): written from this project's callers; no renderer.
package org.anddev.andengine.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;

/** Paths are relative to the app's own folder: <external storage>/Android/data/<package>/files/. */
public class FileUtils {
	public static boolean isExternalStorageReadable() {
		final String state = Environment.getExternalStorageState();
		return Environment.MEDIA_MOUNTED.equals(state) || Environment.MEDIA_MOUNTED_READ_ONLY.equals(state);
	}

	public static String getAbsolutePathOnExternalStorage(final Context pContext, final String pFilePath) {
		return Environment.getExternalStorageDirectory().getAbsolutePath() + "/Android/data/" + pContext.getPackageName() + "/files/" + pFilePath;
	}

	public static boolean isFileExistingOnExternalStorage(final Context pContext, final String pFilePath) {
		final File file = new File(getAbsolutePathOnExternalStorage(pContext, pFilePath));
		return file.isFile();
	}

	public static boolean isDirectoryExistingOnExternalStorage(final Context pContext, final String pDirectory) {
		final File file = new File(getAbsolutePathOnExternalStorage(pContext, pDirectory));
		return file.isDirectory();
	}

	public static boolean ensureDirectoriesExistOnExternalStorage(final Context pContext, final String pDirectory) {
		final File file = new File(getAbsolutePathOnExternalStorage(pContext, pDirectory));
		return file.isDirectory() || file.mkdirs();
	}

	public static InputStream openOnExternalStorage(final Context pContext, final String pFilePath) throws FileNotFoundException {
		return new FileInputStream(getAbsolutePathOnExternalStorage(pContext, pFilePath));
	}

	/** The names in the directory, or null when it does not exist. */
	public static String[] getDirectoryListOnExternalStorage(final Context pContext, final String pFilePath) {
		return new File(getAbsolutePathOnExternalStorage(pContext, pFilePath)).list();
	}

	/** Deletes a file, or a directory with everything in it. */
	public static boolean deleteDirectory(final File pFileOrDirectory) {
		final File[] children = pFileOrDirectory.listFiles();
		if (children != null) {
			for (final File child : children) {
				deleteDirectory(child);
			}
		}
		return pFileOrDirectory.delete();
	}
}
