/*
 * An immutable holder that a screen builds and passes to sendRequest; only packets are sent, while
 * type and screenId stay on the device.
 */
package com.android.dazhihui.net;

import com.android.dazhihui.trade.protocol.RequestPacket;

/**
 * One exchange with the trade server: the packets to send, the request type and the screen that
 * sends them.
 */
public class NetworkRequest {
	public final RequestPacket[] packets;
	public final int type;
	public final int screenId;

	public NetworkRequest(RequestPacket[] packets, int type, int screenId) {
		this.packets = packets;
		this.type = type;
		this.screenId = screenId;
	}
}
