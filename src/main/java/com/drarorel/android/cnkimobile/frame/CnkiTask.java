/*
 * Static entry points that turn an object, a method name and a task label into a job and hand it
 * to the shared CnkiTastExecute. Each add both queues the job and schedules one pool run that
 * polls for it, and close shuts that pool down.
 */
package com.drarorel.android.cnkimobile.frame;

import com.drarorel.android.cnkimobile.frame.function.FunctionManager;

import java.lang.ref.WeakReference;

public class CnkiTask {

	public static final String TAG = "CnkiTask";

	public static final void addJob(Object obj, String method, String task) {
		CnkiTastExecute.Job job = new CnkiTastExecute.Job();
		job.obj = new WeakReference<Object>(obj).get();
		job.args = null;
		// The key is the object's class name, the method and the task joined by dots, and it must
		// match a name already registered in FunctionManager; a null obj throws there.
		job.method = FunctionManager.generateUniqueName(obj, method, task);
		addJob(job);
	}

	public static final void addJob(Object obj, String method, String task, Object[] args) {
		CnkiTastExecute.Job job = new CnkiTastExecute.Job();
		job.obj = new WeakReference<Object>(obj).get();
		job.args = args;
		job.method = FunctionManager.generateUniqueName(obj, method, task);
		addJob(job);
	}

	public static void addJob(CnkiTastExecute.Job job) {
		CnkiTastExecute.getInstance().addJob(job);
		// Each queued job is paired with one work call, which polls at most one job.
		CnkiTastExecute.getInstance().work();
	}

	public static void close()
	{
		CnkiTastExecute.getInstance().close();
	}
}
