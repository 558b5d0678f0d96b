// Stand-in for a share module (an XGShare loaded by SDKFactory): it hands each share to Android's own share sheet.
package standin.sdk;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.syverio.client.inner.XGShare;

import java.io.File;
import java.util.Map;

public class SdkShare implements XGShare {
	private Activity activity;

	public void xgShareinit(Activity activity, Map<String, String> appIds) {
		this.activity = activity;
		Log.d("SdkShare", "xgShareinit " + appIds);
	}

	public void xgShareLocalImage(String uid, String roleId, String shareChannle, String imagename, String title,
			String description, String targeturl) {
		share(activity, title, description + " " + targeturl, new File(imagename));
	}

	public void xgPhotoShareActivity(String uid, String roleId, Activity activity, String title, String description,
			String targeturl) {
		share(activity, title, description + " " + targeturl, null);
	}

	private static void share(Activity activity, String title, String text, File image) {
		Intent send = new Intent(Intent.ACTION_SEND);
		send.putExtra(Intent.EXTRA_SUBJECT, title);
		send.putExtra(Intent.EXTRA_TEXT, text);
		if (image != null) {
			send.setType("image/*");
			send.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(image));
		} else {
			send.setType("text/plain");
		}
		activity.startActivity(Intent.createChooser(send, title));
	}
}
