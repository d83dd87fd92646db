// Stand-in for com.android.pc's EventBus: greenrobot EventBus 2.4 (onEventMainThread subscribers), tolerant of a second register.
package com.android.pc.ioc.event;

public class EventBus extends de.greenrobot.event.EventBus {
	private static final EventBus bus = new EventBus();

	public static EventBus getDefault() {
		return bus;
	}

	@Override
	public synchronized void register(Object subscriber) {
		if (!isRegistered(subscriber))
			super.register(subscriber);
	}
}
