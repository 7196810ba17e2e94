/*
 * Base class for the screen tests. Before each test it resets the TransferMenu and TransferQuiry
 * statics, starts a fresh TradeServer on a loopback port and points DzhConfig.tradePort at it, and
 * it stops the server afterwards. Tests open activities with open and next. They then poll with
 * await, which runs the main looper between sleeps, so they don't depend on when a reply lands.
 * message, confirmDialog, tap and drag drive the latest dialog and the tables.
 */
package com.android.dazhihui.trade.f;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.android.dazhihui.DzhConfig;
import com.android.dazhihui.trade.TransferMenu;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.function.Supplier;

import stub.TradeServer;

/** Runs each test against the trade-server stand-in, seeded from its data file unless a test seeds it. */
@RunWith(RobolectricTestRunner.class)
public abstract class TradeScreens {
	TradeServer server;

	@Before
	public void serveDataFile() throws Exception {
		// These statics outlive a test, so every test starts from these values, and tests that
		// change amountType or queryMode rely on this reset.
		TransferMenu.needFundPassword = true;
		TransferMenu.amountType = 0;
		TransferQuiry.queryMode = "1";
		// No extra lines, so the server holds exactly the data file.
		serve("");
	}

	@After
	public void stopServer() throws Exception {
		server.stop();
	}

	/** Serves the data file's lines followed by these. */
	void serve(String moreLines) throws Exception {
		serveOnly(TradeServer.fileData() + moreLines);
	}

	/**
	 * Stops any earlier server first, so a test can reseed partway through. Screens opened
	 * afterwards reach the new port.
	 */
	void serveOnly(String data) throws Exception {
		if (server != null) {
			server.stop();
		}
		server = new TradeServer(data);
		DzhConfig.tradePort = server.start();
	}

	static <T extends Activity> T open(Class<T> screen) {
		return Robolectric.buildActivity(screen).setup().get();
	}

	/** Opens the screen that this one started last. */
	static Activity next(Activity from) throws Exception {
		Intent intent = shadowOf(from).getNextStartedActivity();
		// Builds the started class with that same intent, so the new screen sees its extras.
		Class<? extends Activity> screen = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	/**
	 * Polls at most 500 times with 10 ms sleeps, about five seconds, and then asserts once, so a
	 * timeout fails with the last value seen. expected must not be null because equals is called
	 * on it.
	 */
	static <T> T await(Supplier<T> value, T expected) throws InterruptedException {
		for (int i = 0; i < 500 && !expected.equals(value.get()); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		assertEquals(expected, value.get());
		return expected;
	}

	static String message() {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// null when no alert dialog has been shown.
		return dialog == null ? null : String.valueOf(shadowOf(dialog).getMessage());
	}

	static void awaitMessage(String expected) throws InterruptedException {
		await(TradeScreens::message, expected);
	}

	static void confirmDialog() {
		// Throws NullPointerException if no dialog exists. Idling afterwards lets the click's work
		// run before the test goes on.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	static void touch(View view, int action, float y) {
		long now = SystemClock.uptimeMillis();
		// x is fixed at 20, and down and up share one timestamp.
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, 20, y, 0));
	}

	/** A tap at y: the table selects the row there, or shows its detail when it is selected. */
	static void tap(View view, float y) {
		touch(view, MotionEvent.ACTION_DOWN, y);
		touch(view, MotionEvent.ACTION_UP, y);
	}

	/** A drag far up (dy < 0), past the last row, or far down, past the first. */
	static void drag(View view, float dy) {
		touch(view, MotionEvent.ACTION_DOWN, 100);
		// No move events are sent between down and up.
		touch(view, MotionEvent.ACTION_UP, 100 + dy);
	}
}
