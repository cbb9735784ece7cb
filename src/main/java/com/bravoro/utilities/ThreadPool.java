package com.bravoro.utilities;

import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Pool of worker threads: assign() hands a job to a worker. The pool keeps
 * the given number of workers and grows when all are busy, since an IVR
 * connection holds its worker for its whole life. Done counts the running jobs.
 */
public class ThreadPool {

	private ThreadPoolExecutor executor;
	private Done done = new Done();

	public ThreadPool(int size) {
		executor = new ThreadPoolExecutor(size, Integer.MAX_VALUE, 60L, TimeUnit.SECONDS, new SynchronousQueue());
	}

	/**
	 * Hand a job to a worker thread.
	 */
	public void assign(final Runnable job) {
		done.workerBegin();
		executor.execute(new Runnable() {
			public void run() {
				try {
					job.run();
				} finally {
					done.workerEnd();
				}
			}
		});
	}

	/**
	 * Wait until every assigned job has ended.
	 */
	public void complete() {
		done.waitBegin();
		done.waitDone();
	}
}
