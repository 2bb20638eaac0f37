package com.valbevan.dirpane.event;

import java.util.EventListener;

/**
 * The listener interface for the loading of directories by a file
 * system model.
 *
 * @see	LoadingEvent
 */
public interface LoadingListener extends EventListener {

	/**
	 * Called when loading starts or ends.
	 */
	void loadingChanged(LoadingEvent e);
}
