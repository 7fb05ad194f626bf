/*
 * Before each test it builds and starts the game activity and opens the HTTP server on port 18080,
 * and after each test it stops that server; subclasses assert on messages and data.
 */
package testing;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.evvovia.games.HOBase;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;

import standin.PlatformServer;

/** The game started, the platform server stand-in at the settings' URL, and a handler that records what it is told. */
public abstract class PlatformTest {
	protected Activity activity;
	protected PlatformServer server;
	protected final List<Integer> messages = new ArrayList<Integer>();
	protected Bundle data;
	/**
	 * Runs on the main looper, so messages arrive only while a test idles it, as Loop.until does;
	 * data keeps only the Bundle of the latest message.
	 */
	protected final Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			messages.add(msg.what);
			data = msg.getData();
		}
	};

	@Before
	public void startGame() throws Exception {
		activity = Robolectric.buildActivity(HOBase.class).setup().get();
		server = new PlatformServer(18080);
	}

	@After
	public void stopServer() {
		server.stop();
	}
}
