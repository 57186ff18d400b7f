/*
 * Background thread that waits for LoginChecker.loginInProgress to drop to 0. It then posts
 * message 2 to the owner's handler, or message 3 if that has not happened within about 10 seconds.
 */
package cn.velvinor.service.client;

class PollThread extends Thread {

	final LoginChecker owner;

	PollThread(LoginChecker loginChecker) {
		super();
		owner = loginChecker;
	}

	@Override
	public void run() {
		super.run();
		boolean success = false;
		
		long startTime = System.currentTimeMillis();
		
		// Checks about every 300 ms, so the whole wait is at most roughly 10000 ms plus one sleep.
		while( System.currentTimeMillis() - startTime <= 10000L) {
			try {
				//再次出验证结果
				sleep(300L);
				// A non-zero value means login is still running, so the loop keeps waiting.
				if (LoginChecker.loginInProgress != 0) {
					continue;
				}
				
				owner.handler.sendEmptyMessage(2); // msgSuccess
				success = true;
			} catch (Exception exception) {
				// An exception, such as an interrupt during sleep, skips to the next check instead
				// of ending the wait.
				continue;
			}
			
			// Reached only after the success message is sent, so success and failure are never
			// both posted.
			break; 
		}
		
		if (!success)
			owner.handler.sendEmptyMessage(3); // msgFailure
		
	}
	
}
