package com.sina.push.event;

import com.sina.push.service.SinaPushService;

/** The push service's event side; the service creates it and nothing asks more of it yet. */
public class PushEventManager {

	private final SinaPushService mService;

	public PushEventManager(SinaPushService service) {
		mService = service;
	}
}
