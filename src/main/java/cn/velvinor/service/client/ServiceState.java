package cn.velvinor.service.client;

/**
 * State of the client's start-up service call: 0 when idle.
 */
public class ServiceState {
	/**
	 * Process-wide and unsynchronized. It starts at 0 again whenever the process restarts.
	 */
	public static int status = 0;
}
