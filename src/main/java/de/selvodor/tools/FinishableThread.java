/*
 * Runs a loop that calls threadStep and then sleeps getSleepDelay milliseconds, until another
 * thread calls terminate, which then waits for the loop to end. Subclasses supply the work by
 * overriding onRunStart, threadStep, onRunEnd and onTerminate. The volatile state field is shared
 * between the running thread and callers of start and terminate, and normally goes INIT, STARTING,
 * RUNNING, TERMINATING, TERMINATED. While run executes, the thread sits in a static concurrent set
 * that monitorAllThreads walks to log each thread's name, JVM state and stack.
 */
package de.selvodor.tools;

import de.selvodor.tools.log.Logger;

import java.util.Iterator;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class FinishableThread extends Thread {

	/**
	 * Used as a tick length, this makes run skip sleeping, because only non-negative delays are
	 * slept.
	 */
	public final static long NO_SLEEP = -1;

	private enum State {
		INIT, STARTING, RUNNING, TERMINATING, TERMINATED
	}

	private static int nextInstanceID = 0;

	private static synchronized int calculateInstanceID() {
		return FinishableThread.nextInstanceID++;
	}
	
	private static Set<FinishableThread> threads;
	static {
		threads = ConcurrentHashMap.newKeySet();
	}
	
	public static void monitorAllThreads(Logger logger) {
		Iterator<FinishableThread> iterator = threads.iterator();
		while (iterator.hasNext()) {
			final FinishableThread finishableThread = iterator.next();
			// getState here is Thread.getState, the JVM thread state, not the private lifecycle
			// field.
			logger.debug(finishableThread.getName() + ": " + finishableThread.getState().name());
			StackTraceElement[] stackTrace = finishableThread.getStackTrace();
			for (int i = 0; i < stackTrace.length; i++) {
				logger.debug(stackTrace[i].toString());
			}
		}
	}
	
	protected transient Logger logger;
	private volatile State state = State.INIT;
	private int instanceID;
	private long tickLength = 100;

	public int getInstanceID() {
		return this.instanceID;
	}

	public FinishableThread(String name) {
		super(name);
		this.instanceID = calculateInstanceID();
		// The instance number is appended to the name, so "Worker" with number 3 becomes
		// "Worker3".
		setName(name + this.instanceID);
	}

	public FinishableThread(String name, long tickLength) {
		this(name);
		setTickLength(tickLength);
	}

	public void setLogger(Logger logger) {
		this.logger = logger;
	}

	public boolean isStarted() {
		return State.RUNNING.ordinal() <= this.state.ordinal();
	}

	public boolean isToTerminate() {
		return State.TERMINATING == this.state;
	}

	public long getTickLength() {
		return this.tickLength;
	}

	public void setTickLength(long tickLength) {
		this.tickLength = tickLength;
	}

	public long getSleepDelay() {
		return this.tickLength;
	}

	public void onRunStart() {
	}

	public void onRunEnd() {
	}

	public void threadStep() {
	}

	public synchronized void start() {
		this.state = State.STARTING;
		super.start();
	}

	public void run() {
		try {
			threads.add(this);
			onRunStart();
			// Only STARTING is moved on to RUNNING, so a terminate that arrives during onRunStart
			// is not overwritten and the loop below never runs.
			if (State.STARTING == this.state) {
				this.state = State.RUNNING;
			}
			while (State.TERMINATING != this.state) {
				threadStep();
				// A negative delay means no sleep between steps.
				long sleepDelay = getSleepDelay();
				if (0 <= sleepDelay) {
					Thread.sleep(sleepDelay);
				}
			}
		} catch (InterruptedException e) {
			// Abort this thread
		} catch (Throwable t) {
			if (null != this.logger) {
				this.logger.error("Unexpected exception", t);
			} else {
				getUncaughtExceptionHandler().uncaughtException(this, t);
			}
		}
		// Reached after a normal exit, an interrupt or an error alike; terminate waits for this
		// value.
		this.state = State.TERMINATED;
		threads.remove(this);
		onRunEnd();
	}

	public void onTerminate() {
	}

	public void terminate() {
		this.state = State.TERMINATING;
		onTerminate();
		synchronized (this) {
			notify();
		}
		// Busy-waits until run has finished; if the waiting thread is interrupted, it sets its
		// interrupt flag again and returns early.
		while (this.state != State.TERMINATED) {
			try {
				Thread.sleep(0);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
				return;
			}
		}
	}
}
