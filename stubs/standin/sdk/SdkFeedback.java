// Stand-in for a feedback module (an XGFeedback loaded by SDKFactory): it shows the ids it was given.
package standin.sdk;

import android.app.Activity;
import android.widget.Toast;

import com.syverio.client.inner.XGFeedback;

public class SdkFeedback implements XGFeedback {
	public void showTakoFeedback(Activity activity, String appId, String channelId, String appUserId, String roleId,
			String roleName) {
		Toast.makeText(activity, "feedback appId=" + appId + " channelId=" + channelId + " userId=" + appUserId
				+ " roleId=" + roleId + " roleName=" + roleName, Toast.LENGTH_LONG).show();
	}
}
