// Host adjustment for Robolectric (stubs/): its DownloadManager.Request shadow refuses
// setDestinationInExternalPublicDir("/download/", ...), which a device accepts from an app that
// targets an SDK below 29, as this app does. This shadow accepts it as such a device does, and a
// queued request starts pending, as on a device (Robolectric's starts with no status).
package robohost;

import android.app.DownloadManager;
import android.os.Environment;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowDownloadManager;

@Implements(DownloadManager.Request.class)
public class ShadowLegacyRequest extends ShadowDownloadManager.ShadowRequest {
	@RealObject
	private DownloadManager.Request request;

	public ShadowLegacyRequest() {
		setStatus(DownloadManager.STATUS_PENDING);
	}

	@Implementation
	@Override
	protected DownloadManager.Request setDestinationInExternalPublicDir(String dirType, String subPath) {
		// The platform creates a missing public directory, throwing when it cannot; this shadow
		// neither creates nor checks it.
		setDestinationFromBase(Environment.getExternalStoragePublicDirectory(dirType), subPath);
		return request;
	}
}
