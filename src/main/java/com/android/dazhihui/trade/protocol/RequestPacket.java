/*
 * Holds the byte array by reference, so later changes to the array passed in show through getData.
 */
package com.android.dazhihui.trade.protocol;

/**
 * The bytes of one TradePacket as they travel to and from the trade server.
 */
public class RequestPacket {
	private final byte[] data;

	public RequestPacket(byte[] data) {
		this.data = data;
	}

	public byte[] getData() {
		return data;
	}
}
