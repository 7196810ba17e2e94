/*
 * A base activity that turns Android's life-cycle, menu and touch callbacks into overridable
 * hooks; initView is the only one a screen must write. A request goes from sendRequest to exchange
 * on a fresh background thread, and its result comes back through runOnUiThread. There the waiting
 * dialog is closed before onResponse or onNetworkError runs. The dialog is the one piece of shared
 * state: setWaiting creates it at most once and clears it, and like every view call it must run on
 * the UI thread. The message helpers wrap AlertDialog and Toast with fixed titles.
 */
package com.android.dazhihui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.widget.Toast;

import com.android.dazhihui.net.NetworkRequest;
import com.android.dazhihui.net.NetworkResponse;
import com.android.dazhihui.trade.protocol.RequestPacket;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;

/**
 * Base of every screen: hands the activity's life cycle to the screen's hooks, exchanges requests
 * with the trade server and shows messages, the waiting indicator and other screens.
 */
public abstract class WindowsManager extends Activity {
	protected int screenId;
	/** Passed to setWaiting to show the waiting indicator. */
	public boolean waitingFlag = true;
	/**
	 * Non-null exactly while the indicator is shown, so setWaiting neither stacks a second dialog
	 * nor dismisses one twice.
	 */
	private ProgressDialog waitingDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This runs after super.onCreate, so the activity is ready for setContentView, and always
		// before onResume, so resumeView finds the views already built.
		initView();
	}

	@Override
	protected void onResume() {
		super.onResume();
		resumeView();
	}

	@Override
	protected void onPause() {
		super.onPause();
		pauseView();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		createOptionsMenu(menu);
		// The screen fills the menu first; the superclass result then decides whether it is shown.
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		onMenuItemSelected(item.getItemId());
		// Every item counts as handled, so the superclass never sees a menu selection.
		return true;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		onTouchMotion(event);
		// The hook only observes: the event still reaches the views, such as the trade table's own
		// onTouchEvent.
		return super.dispatchTouchEvent(event);
	}

	public abstract void initView();

	public void onMenuItemSelected(int itemId) {
	}

	public void createOptionsMenu(Menu menu) {
	}

	public void onResponse(NetworkResponse response) {
	}

	public void resumeView() {
	}

	public void pauseView() {
	}

	public void onNetworkError() {
	}

	public void onTouchMotion(MotionEvent event) {
	}

	/** Asked by the table when its selected row is tapped again. */
	public void showDetail() {
	}

	/** Asked by the table when it is scrolled past its first row (2) or its last row (3). */
	public void onPageChange(int direction) {
	}

	public boolean isTradeMode() {
		return true;
	}

	public boolean needAutoRefresh() {
		return true;
	}

	/**
	 * Sends the packets to the trade server on a background thread. The reply reaches
	 * onResponse under requestId on the UI thread; a failed exchange calls onNetworkError there.
	 * Either ends the waiting indicator.
	 */
	public void sendRequest(final NetworkRequest request, final int requestId) {
		// Each call gets its own thread and socket, so replies to several requests can arrive in
		// any order; requestId is what tells them apart.
		new Thread() {
			@Override
			public void run() {
				Runnable result;
				try {
					// Only the packets go over the wire; the request's type and screenId stay on
					// this side.
					final NetworkResponse response = new NetworkResponse(requestId, exchange(request.packets));
					result = new Runnable() {
						public void run() {
							setWaiting(false);
							onResponse(response);
						}
					};
				} catch (IOException e) {
					// A connect failure, a socket timeout and a reply cut short (readFully's
					// EOFException) all arrive here as IOException.
					result = new Runnable() {
						public void run() {
							setWaiting(false);
							onNetworkError();
						}
					};
				}
				// Both outcomes are posted to the UI thread because setWaiting and the screen's
				// callbacks touch views.
				runOnUiThread(result);
			}
		}.start();
	}

	/** sendRequest that first shows the waiting indicator when showWaiting is set. */
	public void sendRequestWaiting(boolean showWaiting, NetworkRequest request, int requestId) {
		if (showWaiting) {
			// With waitingFlag false this only closes a dialog that is already up, so a screen can
			// turn the indicator off.
			setWaiting(waitingFlag);
		}
		sendRequest(request, requestId);
	}

	/** Each packet travels as its length and its bytes, after the number of packets. */
	private static RequestPacket[] exchange(RequestPacket[] packets) throws IOException {
		// Each exchange uses a fresh connection, which the finally block closes whether it
		// succeeds or throws.
		Socket socket = new Socket();
		try {
			socket.connect(new InetSocketAddress(DzhConfig.tradeHost, DzhConfig.tradePort), DzhConfig.requestTimeout);
			// The timeout bounds each single read, not the whole reply, so a reply that trickles
			// in can take longer than requestTimeout in total.
			socket.setSoTimeout(DzhConfig.requestTimeout);
			DataOutputStream out = new DataOutputStream(new BufferedOutputStream(socket.getOutputStream()));
			// Frame: the packet count, then for each packet a big-endian 4-byte length and its
			// bytes. Two packets of 5 and 3 bytes go out as 2, 5, five bytes, 3, three bytes, and
			// the reply is read back in the same framing.
			out.writeInt(packets.length);
			for (RequestPacket packet : packets) {
				out.writeInt(packet.getData().length);
				out.write(packet.getData());
			}
			// Without the flush the buffered request could sit unsent while the code blocks
			// waiting for the reply.
			out.flush();
			DataInputStream in = new DataInputStream(new BufferedInputStream(socket.getInputStream()));
			RequestPacket[] reply = new RequestPacket[in.readInt()];
			for (int i = 0; i < reply.length; i++) {
				byte[] data = new byte[in.readInt()];
				// Blocks until the packet's full length has arrived, or throws EOFException if the
				// server closes first.
				in.readFully(data);
				reply[i] = new RequestPacket(data);
			}
			return reply;
		} finally {
			socket.close();
		}
	}

	public void setWaiting(boolean waiting) {
		// A second show keeps the one dialog; a hide with nothing shown does nothing.
		if (waiting && waitingDialog == null) {
			waitingDialog = ProgressDialog.show(this, null, "正在请求，请稍候...");
		} else if (!waiting && waitingDialog != null) {
			waitingDialog.dismiss();
			waitingDialog = null;
		}
	}

	public void startScreen(Class screen) {
		startActivity(new Intent(this, screen));
	}

	public void startScreenWithExtras(Class screen, Bundle extras) {
		startActivity(new Intent(this, screen).putExtras(extras));
	}

	public void showMessage(String message) {
		alert("提示信息", message);
	}

	public void showNotice(String notice) {
		alert("通知", notice);
	}

	public void showToast(String text) {
		Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
	}

	/**
	 * The single button has no listener, so pressing it only closes the dialog.
	 */
	private void alert(String title, String message) {
		new AlertDialog.Builder(this).setTitle(title).setMessage(message).setPositiveButton("确定", null).show();
	}
}
