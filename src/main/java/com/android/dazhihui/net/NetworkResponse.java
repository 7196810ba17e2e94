/*
 * Pairs the reply packets, in the order the server sent them, with the requestId given to
 * sendRequest, so onResponse can tell which request finished.
 */
package com.android.dazhihui.net;

import com.android.dazhihui.trade.protocol.RequestPacket;

/**
 * The trade server's reply, under the request id the screen gave sendRequest.
 */
public class NetworkResponse {
	private final int requestId;
	private final RequestPacket[] packets;

	public NetworkResponse(int requestId, RequestPacket[] packets) {
		this.requestId = requestId;
		this.packets = packets;
	}

	public int getRequestId() {
		return requestId;
	}

	public RequestPacket[] getPackets() {
		return packets;
	}
}
