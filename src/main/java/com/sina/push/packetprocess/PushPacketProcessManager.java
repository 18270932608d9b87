package com.sina.push.packetprocess;

import com.sina.push.service.SinaPushService;

/** The push service's packet processing side; the service creates it and nothing asks more of it yet. */
public class PushPacketProcessManager {

	private final SinaPushService mService;

	public PushPacketProcessManager(SinaPushService service) {
		mService = service;
	}
}
