/*
 * Static helpers only, with a private constructor so it is never instantiated.
 * getExternalFilesDir(null) names the top of the app's own external files directory rather than a
 * typed subfolder, and requiresMountedStorage always answers true.
 */
package quota;

import android.content.Context;

import java.io.File;

/**
 * Where QuotaManager keeps its file: the app's directory on external storage, which needs the
 * storage mounted; QuotaManager falls back to the internal files directory otherwise.
 */
final class StorageUtils {

	private StorageUtils() {
	}

	/** The app's external files directory, or null when there is none. */
	static File getStorageDirectory(Context context) {
		return context.getExternalFilesDir(null);
	}

	static boolean requiresMountedStorage() {
		return true;
	}
}
