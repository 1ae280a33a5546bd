/*
 * Passes contact-change callbacks on to a handler as message 1.
 */
package com.zalrilix.v2.observer;

import android.database.ContentObserver;
import android.os.Handler;

/**
 * 手机通讯录的观察者：通讯录改变时给 handler 发消息 1
 */
public class ContactObserver extends ContentObserver {

	private Handler handler;

	public ContactObserver(Handler handler) {
		super(handler);
		this.handler = handler;
	}

	@Override
	public void onChange(boolean selfChange) {
		super.onChange(selfChange);
		// Any message 1 still in the queue is removed first, so a burst of changes leaves only one
		// message.
		handler.removeMessages(1);
		handler.sendEmptyMessage(1);
	}
}
