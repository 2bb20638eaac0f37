package com.valbevan.dirpane.event;

import java.util.EventObject;

/**
 * Event sent by a file system model when it starts (type 0) or
 * ends (type 1) loading a directory.
 *
 * @see	LoadingListener
 */
public class LoadingEvent extends EventObject {

	/** The type of the event: 0 loading started, 1 loading ended. */
	protected int type;

	public LoadingEvent(Object source, int type) {
		super(source);
		this.type = type;
	}

	/**
	 * Returns 0 when loading started, 1 when it ended.
	 */
	public int getType() {
		return type;
	}
}
