// Stand-in for the JPush SDK's JPushLocalNotification: a local notification shown at its broadcast time, local time.
package cn.jpush.android.data;

import java.util.Calendar;

public class JPushLocalNotification {
	private String title, content;
	private long notificationId, broadcastTime;

	public void setBuilderId(long builderId) {
		// one notification style here (builder 0, the default)
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setNotificationId(long notificationId) {
		this.notificationId = notificationId;
	}

	/** month runs 1..12 */
	public void setBroadcastTime(int year, int month, int day, int hour, int minute, int second) {
		Calendar c = Calendar.getInstance();
		c.clear();
		c.set(year, month - 1, day, hour, minute, second);
		broadcastTime = c.getTimeInMillis();
	}

	public String getTitle() {
		return title;
	}

	public String getContent() {
		return content;
	}

	public long getNotificationId() {
		return notificationId;
	}

	public long getBroadcastTime() {
		return broadcastTime;
	}
}
