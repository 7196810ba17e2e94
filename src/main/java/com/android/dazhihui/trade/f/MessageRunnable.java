/*
 * Wraps showMessage in a Runnable so a background thread can hand it to runOnUiThread; the screen
 * and the text are fixed at construction.
 */
package com.android.dazhihui.trade.f;

import com.android.dazhihui.WindowsManager;

/** Shows a message on the screen when run, for posting to the UI thread. */
public class MessageRunnable implements Runnable {
	private final WindowsManager screen;
	private final String message;

	public MessageRunnable(WindowsManager screen, String message) {
		this.screen = screen;
		this.message = message;
	}

	public void run() {
		screen.showMessage(message);
	}
}
