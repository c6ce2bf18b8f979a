/*
 * Runs queued jobs on a fixed thread pool sized to the processor count. addJob puts a job into a
 * lock-guarded queue, and each work call submits one pool task that polls at most one job. That
 * task looks up the job's method name in FunctionManager and invokes the Function with the job's
 * object and args. One instance is created lazily through the holder class.
 */
package com.drarorel.android.cnkimobile.frame;

import com.drarorel.android.cnkimobile.frame.function.FunctionManager;
import com.drarorel.android.cnkimoble.util.MyLog;

import java.util.LinkedList;
import java.util.Queue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class CnkiTastExecute {

	private Lock mLock = new ReentrantLock();
	public String TAG = getClass().getSimpleName();
	private int mThreadCount = Runtime.getRuntime().availableProcessors();
	private Queue<Job> mQueue = new LinkedList<Job>();
	private ExecutorService mPool = Executors.newFixedThreadPool(mThreadCount);
	private Object mWaitObj = new Object();

	public void addJob(Job job) {
		mLock.lock();
		try {
			mQueue.add(job);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			mLock.unlock();
		}
		threadWork();
	}

	public void work() {
		mPool.execute(new Runnable() {
			@Override
			public void run() {
				try {

					Job job = null;
					mLock.lock();
					try {
						job = mQueue.poll();
					} catch (Exception e) {
						e.printStackTrace();
					} finally {
						mLock.unlock();
					}

					// poll returns null on an empty queue, so a surplus work call does nothing.
					if (job != null) {
						doWork(job);
					}


				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	private void threadWork() {
		synchronized (mWaitObj) {
			mWaitObj.notify();
		}
	}

	private void doWork(Job job) {
		// An unregistered name makes getFunction return null; the resulting exception is caught
		// and printed by the runnable in work.
		FunctionManager.getInstance().getFunction(job.method).function(job.get(), job.args);
		MyLog.v(TAG, job.getClass().getName() + "." + job.method);
	}

	public void close() {
		try {
			mPool.shutdown();  //尝试关闭之后不再添加数据
			// After shutdown the pool rejects new tasks, so a later work call throws
			// RejectedExecutionException.
			mPool.awaitTermination(1, TimeUnit.MILLISECONDS); //尝试为1ms内，将没执行完的执行完，然后再终止线程等待
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

	public final static CnkiTastExecute getInstance()
	{
		return Inner.instance;
	}

	/**
	 * The holder class is initialised on the first getInstance call, and JVM class initialisation
	 * makes that creation happen once.
	 */
	private final static class Inner{
		private final static CnkiTastExecute instance = new CnkiTastExecute();
	}

	public static class Job {
		public int what;
		public int arg1;
		public int arg2;

		public Object[] args;
		public String method;

		@SuppressWarnings("unchecked")
		public <T> T get() {
			return (T) this.obj;
		}

		public Object obj;
	}
}
