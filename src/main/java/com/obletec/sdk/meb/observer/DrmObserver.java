/*
 * Callback interface through which a DRM process reports an error by index.
 */
package com.obletec.sdk.meb.observer;

/**
 * @title: Drm观察者
 */
public interface DrmObserver {
	void handleError(int index);
}
