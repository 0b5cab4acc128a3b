// Host adjustment for Robolectric (stubs/): a device's DownloadManager cursor reads every numeric
// column with getInt, as the app does for the sizes; Robolectric's answers getInt for the status
// alone. This shadow answers the sizes too, from the values Robolectric keeps.
package robohost;

import android.app.DownloadManager;
import android.database.Cursor;
import android.database.CursorWrapper;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDownloadManager;

@Implements(DownloadManager.class)
public class ShadowLegacyDownloadManager extends ShadowDownloadManager {
	@Implementation
	@Override
	protected Cursor query(DownloadManager.Query query) {
		return new CursorWrapper(super.query(query)) {
			@Override
			public int getInt(int column) {
				return column == getColumnIndex(DownloadManager.COLUMN_STATUS) ? super.getInt(column)
						: (int) getLong(column);
			}
		};
	}
}
