/*
 * Robolectric tests of the notification listener that polls over UDP. NotifyHelper.startListener
 * takes a JSON config with host, port, interval, keys, states and infos, then asks for
 * HONotificationService to be started. The tests build that service from the recorded start
 * intent. One test fires the scheduled alarms by hand and expects each server message exactly once
 * as notification 999. Another uses a bare socket that answers only the second poll. The third
 * shows that infos not matching the keys schedule nothing.
 */
package com.evvovia.games;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.Looper;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;

import standin.NotificationServer;
import testing.Loop;

@RunWith(RobolectricTestRunner.class)
public class NotifyHelperTest {
	private Application app;
	private NotificationServer server;
	private ShadowAlarmManager alarms;

	@Before
	public void startGame() throws Exception {
		Robolectric.buildActivity(HOBase.class).setup();
		app = RuntimeEnvironment.getApplication();
		alarms = shadowOf(app.getSystemService(AlarmManager.class));
		// The 7 and 9 given here match the keys [7,9] in the listener config below.
		server = new NotificationServer(0, 7, 9);
	}

	@After
	public void stopServer() {
		// Closing the server after each test frees its socket, so tests do not share it.
		server.close();
	}

	private ServiceController<HONotificationService> listen(int port, String infos) {
		// The config is lenient JSON with single quotes and unquoted names, and infos is spliced
		// in as given. The third test shows that a one-entry list against two keys starts no
		// polling.
		NotifyHelper.startListener("{host:'127.0.0.1',port:" + port
				+ ",timeInv:200,keys:[7,9],states:[0,0],infos:" + infos + "}");
		// Under Robolectric startService only records the intent, so the service is created and
		// started by hand from it.
		Intent intent = shadowOf(app).getNextStartedService();
		return Robolectric.buildService(HONotificationService.class, intent).create().startCommand(0, 1);
	}

	@Test
	public void showsEachServerMessageOnce() throws Exception {
		ServiceController<HONotificationService> service = listen(server.getPort(), "['Energy full','Boss is back']");
		NotificationManager notifications = app.getSystemService(NotificationManager.class);
		for (String message : new String[] {"Energy full", "Boss is back"}) {
			// The alarm is scheduled asynchronously, so the test waits for it rather than checking
			// once.
			Loop.until(() -> alarms.peekNextScheduledAlarm() != null);
			// Robolectric never fires alarms, so the test sends the PendingIntent itself and then
			// idles the main looper to deliver it.
			alarms.getNextScheduledAlarm().operation.send();
			shadowOf(Looper.getMainLooper()).idle();
			Notification notification = shadowOf(notifications).getNotification(999);
			assertEquals(message, shadowOf(notification).getContentText());
			assertEquals("Longs Game", shadowOf(notification).getContentTitle());
			assertEquals(HOBase.class.getName(),
					shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
		}
		// 600 ms is three of the configured 200 ms intervals; no new alarm in that time means each
		// message was notified only once.
		Thread.sleep(600);
		assertNull(alarms.peekNextScheduledAlarm());

		NotifyHelper.stopListener();
		assertEquals(HONotificationService.class.getName(),
				shadowOf(app).getNextStoppedService().getComponent().getClassName());
		service.destroy();
	}

	@Test
	public void pollsAgainAfterTheServerStaysSilent() throws Exception {
		// The 5 s timeout makes a missing poll fail the test instead of hanging it.
		DatagramSocket silent = new DatagramSocket(0, InetAddress.getLoopbackAddress());
		silent.setSoTimeout(5000);
		ServiceController<HONotificationService> service = listen(silent.getLocalPort(), "['Energy full','Boss is back']");
		DatagramPacket request = new DatagramPacket(new byte[64], 64);
		silent.receive(request);
		int firstPort = request.getPort();
		// Receiving a second request shows that the service polled again after getting no reply.
		silent.receive(request);
		// Binding the first request's port succeeds only if the service has released the socket it
		// used.
		new DatagramSocket(firstPort).close();
		// Answering the second poll lets the service go on and schedule an alarm.
		silent.send(new DatagramPacket("1".getBytes(), 1, request.getSocketAddress()));
		Loop.until(() -> alarms.peekNextScheduledAlarm() != null);
		WifiManager wifi = service.get().getSystemService(WifiManager.class);
		// Waits until every Wi-Fi lock taken while polling has been released.
		Loop.until(() -> shadowOf(wifi).getActiveLockCount() == 0);
		silent.close();
		service.destroy();
	}

	@Test
	public void infosNotMatchingKeysStartNoPolling() throws Exception {
		ServiceController<HONotificationService> service = listen(server.getPort(), "['Energy full']");
		// Three intervals give any polling time to start before the test asserts that none did.
		Thread.sleep(600);
		assertNull(alarms.peekNextScheduledAlarm());
		service.destroy();
	}
}
