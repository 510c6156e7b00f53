/*
 * Logs the state and stack of every running FinishableThread every ten seconds, until this thread
 * is interrupted, which ends the loop and logs "Finished.".
 */
package de.selvodor.tools;

import de.selvodor.tools.log.Logger;

/**
 * this thread writes the current thread states to the log
 *
 */
public class FinishableThreadsLoggerThread extends Thread {
	
	private Logger logger = Logger.getLogger(getClass());
	
	public void run() {
		this.logger.debug("Started.");
		boolean finished = false;
		while (!finished) {
			try {
				Thread.sleep(1000 * 10);
				FinishableThread.monitorAllThreads(this.logger);
			} catch (InterruptedException e) {
				finished = true;
			}
		}
		this.logger.debug("Finished.");
	}
}
