/*
 * Background service that polls a UDP server and shows each configured message at most once.
 * onStartCommand reads a JSON config from the "message" extra: the interval, host and port, plus
 * parallel "keys", "infos" and "states" arrays. If at least one key is loaded, a worker thread
 * loops: it sleeps one interval, sends all keys, waits up to 3 s for a reply and treats the reply
 * text as a 1-based entry number. If that entry's state is 0, its info text is shown through an
 * immediate AlarmManager broadcast to Cocos2dxNotificationReceiver and the state becomes 1. The
 * loop ends when onDestroy sets the stop flag or every state is nonzero.
 */
package com.evvovia.games;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.IBinder;
import android.util.Log;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.cocos2dx.lib.Cocos2dxNotificationReceiver;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HONotificationService extends Service {
	private static final String TAG = HONotificationService.class.getSimpleName();
	private Context m_context = null; 
	/**
	 * Written on the main thread and read by the worker. onDestroy sets it to true, which stops
	 * the loop at its next check. Each onStartCommand with an intent clears it again.
	 */
	private Boolean m_IsThreadDisable = false;
	private String m_host = null;
	private int m_port = 0;
	/**
	 * m_keyList, m_infoList and m_stateList always hold the same number of items, and index i in
	 * each describes one entry. A state of 0 means that entry has not been shown yet.
	 */
	private List<Integer> m_keyList = null;
	private List<String> m_infoList = null;
	private List<Integer> m_stateList = null;
	/**
	 * Passed straight to Thread.sleep, so the config's "timeInv" is in milliseconds; the 30 s
	 * default applies only until a config is parsed.
	 */
	private int m_sleep_ms = 30*1000;
	
	// 通过立即触发的闹钟把消息交给通知接收器显示
	private void showServerNotification(String message) {
		// The same request code is used every time, so FLAG_UPDATE_CURRENT reuses one
		// PendingIntent and replaces its message extra rather than adding a second alarm.
		int tag = 999;
		Intent i = new Intent(m_context.getApplicationContext(), Cocos2dxNotificationReceiver.class);
		i.putExtra("notification_id", tag);
		i.putExtra("message", message);
		PendingIntent sender = PendingIntent.getBroadcast(m_context, tag, i,
				PendingIntent.FLAG_UPDATE_CURRENT);

		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(System.currentTimeMillis());
		// Adding zero seconds leaves the trigger time at now, so the RTC_WAKEUP alarm fires at
		// once and wakes the device if needed.
		calendar.add(Calendar.SECOND, 0);

		AlarmManager am = (AlarmManager) m_context.getSystemService(Context.ALARM_SERVICE);
		am.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), sender);
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
		Log.d(TAG, "HONotificationService on create");
		m_context = this;
	}

	@Override
	public IBinder onBind(Intent arg0) {
		// Returning null means the service can only be started, never bound.
		return null;
	}
	
	/**
	 * Returns true only when the key list ends up non-empty. A missing field or a type mismatch
	 * throws JSONException and gives false.
	 */
	private Boolean initNotificationCfg(String p_params) {
		JSONObject jsonParams;
		Boolean b;
		try {
			jsonParams = new JSONObject(p_params);
			m_sleep_ms = jsonParams.getInt("timeInv");
			m_host = jsonParams.getString("host");
			m_port = jsonParams.getInt("port");
			
			// access keys
			JSONArray keyArray = jsonParams.getJSONArray("keys");
			int keyLen = keyArray.length();
			if(keyLen > 0) {
				// access infos
				JSONArray msgArray = jsonParams.getJSONArray("infos");
				// access states
				JSONArray stateArray = jsonParams.getJSONArray("states");
				// If the three arrays differ in length, the lists are left as they were, so the
				// result depends on any lists loaded by an earlier call.
				if(msgArray.length() == keyLen && stateArray.length() == keyLen) {
					m_stateList = new ArrayList<Integer>();
					m_keyList = new ArrayList<Integer>();
					m_infoList = new ArrayList<String>();
					for(int i = 0; i < keyLen; i++) {
						m_keyList.add(keyArray.getInt(i));
						m_infoList.add(msgArray.getString(i));
						m_stateList.add(stateArray.getInt(i));
					}
				}
			}
			
			
			b = m_keyList != null && m_keyList.size() > 0;
			
			
		} catch (JSONException e) {
			e.printStackTrace();
			b = false;
		}
		return b;
		
	}
	
	private void startListen() {
		new Thread() {
			// These fields are set when the thread object is built, on the calling thread. sendMsg
			// therefore freezes the key list as it was when listening started.
			WifiManager manager = (WifiManager) m_context
					.getSystemService(Context.WIFI_SERVICE);
			WifiManager.MulticastLock lock = manager
					.createMulticastLock("UDPwifi");
			byte[] sendMsg = composeDSPacket(m_keyList);
			byte[] recvmsg = new byte[128];
			
			// 组成请求的二进制数据包
			private byte[] composeDSPacket(List<Integer> intList) {
				if(intList == null) {
					return null;
				}
				byte[] byteList;
				// Each key takes four bytes, low byte first. For example, keys [1, 258] become 01
				// 00 00 00 02 01 00 00.
				byteList = new byte[intList.size()*4];
				for(int i=0; i<intList.size();i++) {
					int val = intList.get(i);
					for(int y=0;y<4;y++){
						byteList[i*4+y] = (byte) (val >> (y*8));
					}
				}
				
				return byteList;
			}
			
			// 判断列表中的状态值是否全部非0（全部已关闭）
			private Boolean isAllTurnOff(List<Integer> stateList) {
				// A null or empty list counts as all shown, so the loop never starts or ends
				// straight away.
				if(stateList != null) {
					for(int i=0; i<stateList.size();i++) {
						if(stateList.get(i) == 0) {
							return false;
						}
					}
				} 
				
				Log.d(TAG, "ALL TURN OFF");
				return true;
			}
			
			// 发送接收数据包
			private void sendDatagramToServer(WifiManager.MulticastLock lock, byte[] msgSend, byte[] msgRecv) {

				DatagramPacket datagramPacket;
				DatagramSocket datagramSocket = null;
				try {
					datagramSocket = new DatagramSocket();
					// Broadcast is enabled so the configured host may be a broadcast address.
					datagramSocket.setBroadcast(true);
					// receive waits at most 3000 ms and then throws SocketTimeoutException, which
					// is handled as an IOException below.
					datagramSocket.setSoTimeout(3000);

					// The reply buffer is reused across rounds and getData returns all of it.
					// Zeroing it stops a short reply from picking up bytes left over from a longer
					// one; trim then removes the trailing NUL characters.
					for (int i = 0; i < msgRecv.length; i++) {
						msgRecv[i] = 0;
					}
					datagramPacket = new DatagramPacket(msgRecv, msgRecv.length);
					DatagramPacket dataPacket = new DatagramPacket(
							msgSend, msgSend.length, InetAddress.getByName(m_host), m_port);

					datagramSocket.send(dataPacket);
					// The multicast lock is held only while waiting for the reply, and the finally
					// block releases it.
					lock.acquire();
					datagramSocket.receive(datagramPacket);

					String strCode = new String(datagramPacket.getData()).trim();
					
					Log.d(TAG, strCode);
					try {
						// The reply is decimal text for a 1-based entry, so "1" selects index 0.
						// Text that is not a number is only logged.
						int idx = Integer.parseInt(strCode) - 1;
						int state_off = m_stateList.get(idx);
						if(state_off == 0) {
							Log.d(TAG, m_infoList.get(idx));
							// Even when a stop is pending the state is still set to 1 below, so
							// that message is never shown later.
							if(!m_IsThreadDisable) {
								// 信息显示
								showServerNotification(m_infoList.get(idx));
							}
							// 确认显示过以后，关闭相对应的状态，保证一个key只显示一次
							m_stateList.set(idx, 1);
						}
					} catch (NumberFormatException e) {
						Log.d(TAG, e.getMessage());
					}
					
				} catch (UnknownHostException e) {
					Log.d(TAG, "UnknownHostException");
					e.printStackTrace();
				} catch (SocketException e) {
					Log.d(TAG, "Socketexcption");
					e.printStackTrace();
				} catch (IOException e) {
					// Timeouts are logged only when the cause mentions EAGAIN; every other I/O
					// error ends the round silently.
					if (e.getCause() != null && e.getCause().getMessage().contains("EAGAIN")) {
						Log.d(TAG, "recv time out");
					}
				} finally {
					if (datagramSocket != null) {
						datagramSocket.close();
					}
					if (lock.isHeld()) {
						lock.release();
					}
				}

			}

			public void run() {
				while (
						!m_IsThreadDisable 
						&&
						!isAllTurnOff(m_stateList)
						) {
					try {
						// The sleep comes before the request, so the first packet goes out one
						// full interval after start. An interrupt is only logged and the loop
						// carries on.
						Thread.sleep(m_sleep_ms);
					} catch (InterruptedException e) {
						Log.d(TAG, "InterruptedException");
						e.printStackTrace();
					}
					
					sendDatagramToServer(lock, sendMsg, recvmsg);
				}
			}

		}.start();
		
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Log.d(TAG, "HONotificationService onStartCommand");
		// The system can restart the service with a null intent; in that case nothing is parsed or
		// started.
		if(intent != null) {
			m_IsThreadDisable = false;
			if (initNotificationCfg(intent.getStringExtra("message"))) {
				// Every call with a valid config starts another polling thread.
				startListen();
			}
		}
		
		Log.d(TAG, "HONotificationService onStartCommand end");
		return super.onStartCommand(intent, flags, startId);
	}
	
	@Override
	public void onDestroy() {
		Log.d(TAG, "HONotificationService onDestroy");
		m_IsThreadDisable = true;
		super.onDestroy();
	}

}
