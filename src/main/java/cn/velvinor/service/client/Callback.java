/*
 * One-method result listener; the retry callbacks treat 1 as "retry" and any other value as
 * failure.
 */
package cn.velvinor.service.client;

public interface Callback {
	public abstract void onResult(int i);
}
