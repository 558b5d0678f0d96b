package net.calleto.handgame.myacts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class PushTest {
	private Application app;

	@Before
	public void setUp() throws Exception {
		guagua.actInstance = null;
		app = RuntimeEnvironment.getApplication();
		// The field is private and static, so reflection resets it; gameStartInitsJPush needs it
		// empty at the start to show that starting the game fills it.
		Field f = mainActivity.class.getDeclaredField("m_strJPushRegisterationID");
		f.setAccessible(true);
		f.set(null, "");
	}

	@After
	public void tearDown() {
		guagua.actInstance = null;
	}

	/**
	 * Builds mainActivity before guagua, in that order, and returns the game activity.
	 */
	private guagua startGame() {
		Robolectric.buildActivity(mainActivity.class).setup();
		return Robolectric.buildActivity(guagua.class).setup().get();
	}

	@Test
	public void launcherRegistersXgPush() {
		Robolectric.buildActivity(mainActivity.class).setup();
		// Idles so that the handler's log line, posted to the main looper, is written before the
		// lines are counted.
		shadowOf(Looper.getMainLooper()).idle();
		String token = mainActivity.getXgPushRegisterationID();
		assertFalse(token.isEmpty());
		int lines = 0;
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("TPush"))
			if (item.msg.equals("+++ register push sucess. token:" + token))
				lines++;
		assertEquals(2, lines); // the callback's line and the handler's
	}

	@Test
	public void gameStartInitsJPush() {
		String id = startGame().getJPushRegId();
		assertFalse(id.isEmpty());
		assertEquals(id, mainActivity.getJPushRegisterationID());
	}

	@Test
	public void localPushesFireAndClear() throws Exception {
		guagua g = startGame();
		g.addLocalPush("xg", "T-xg", "C-xg", "2030", "01", "02", "08", "30");
		g.addLocalPush("jg", "T-jg", "C-jg", "2030", "01", "02", "08", "30");
		g.addLocalPush("gt", "T-gt", "C-gt", "2030", "01", "02", "08", "30"); // neither service: nothing
		Calendar at = Calendar.getInstance();
		at.clear();
		at.set(2030, Calendar.JANUARY, 2, 8, 30);
		ShadowAlarmManager am = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
		List<ShadowAlarmManager.ScheduledAlarm> alarms = am.getScheduledAlarms();
		assertEquals(2, alarms.size());
		for (ShadowAlarmManager.ScheduledAlarm a : alarms) {
			assertEquals(at.getTimeInMillis(), a.triggerAtTime);
			a.operation.send();
		}
		shadowOf(Looper.getMainLooper()).idle();
		Set<String> shown = new HashSet<String>();
		for (Notification n : shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications())
			shown.add(n.extras.getString(Notification.EXTRA_TITLE) + "/" + n.extras.getString(Notification.EXTRA_TEXT));
		assertEquals(new HashSet<String>(Arrays.asList("T-xg/C-xg", "T-jg/C-jg")), shown);
		g.clearLocalPushes();
		// Both alarms must be cancelled, not just their stored ids forgotten.
		assertTrue(am.getScheduledAlarms().isEmpty());
	}

	@Test
	public void pushTagSetThenDeleted() {
		guagua g = startGame();
		SharedPreferences tpush = app.getSharedPreferences("tpush", Context.MODE_PRIVATE);
		g.setPushTag("acc1");
		assertEquals(Collections.singleton("acc1"), tpush.getStringSet("tags", null));
		g.delPushTag("acc1");
		// deleteTag writes the set back, so the result is empty rather than null.
		assertTrue(tpush.getStringSet("tags", null).isEmpty());
	}
}
