/*
 * Callback that reports an operation's outcome as an integer code.
 */
package cn.velvinor.service.pushmgr;

public interface ResultCallback {

	public abstract void result(int success);
	
}
