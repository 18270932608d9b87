package com.sina.push;

/**
 * What the push service hands to the app's PushMsgRecvService.
 */
public interface IEvent<T> {

	T getPayload();
}
