/*
 * Static, mutable settings read when a request starts, not copied anywhere, so changing them
 * affects every later exchange on every screen.
 */
package com.android.dazhihui;

/**
 * Settings of the trade screens.
 */
public class DzhConfig {
	/** Milliseconds to connect to the trade server, and again to wait for its reply. */
	public static int requestTimeout = 30000;
	/** Rows of the first page of a trade list. */
	public static int tradeListCount = 20;
	/** Rows of the first page of a transfer query. */
	public static int tradePageSize = 20;
	/** The trade server's address: this machine unless set otherwise. */
	public static String tradeHost = "127.0.0.1";
	/**
	 * Paired with tradeHost each time exchange opens a socket.
	 */
	public static int tradePort = 12000;
}
