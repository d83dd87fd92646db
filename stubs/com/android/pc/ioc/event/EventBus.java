// Stand-in for com.android.pc's EventBus: greenrobot EventBus 2.4 (onEventMainThread subscribers), tolerant of a second register.
package com.android.pc.ioc.event;

import com.android.pc.ioc.app.Ioc;

public class EventBus extends de.greenrobot.event.EventBus {
	private static EventBus bus;
	private static Object owner;

	/** One bus per application, as a process has. */
	public static synchronized EventBus getDefault() {
		if (bus == null || owner != Ioc.getIoc().getApplication()) {
			bus = new EventBus();
			owner = Ioc.getIoc().getApplication();
		}
		return bus;
	}

	@Override
	public synchronized void register(Object subscriber) {
		// A subscriber that is already registered is skipped here, whereas greenrobot's own
		// register throws an EventBusException for it.
		if (!isRegistered(subscriber))
			super.register(subscriber);
	}
}
