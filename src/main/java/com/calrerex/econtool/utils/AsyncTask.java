package com.calrerex.econtool.utils;

import android.os.Handler;
import android.os.Looper;

/**
 * The work of android.os.AsyncTask: doInBackground on a worker thread, onPreExecute,
 * onProgressUpdate and onPostExecute on the main looper. A task runs once.
 */
public abstract class AsyncTask<Params, Progress, Result> {
	public enum Status { PENDING, RUNNING, FINISHED }

	private static final Handler MAIN = new Handler(Looper.getMainLooper());
	private volatile Status status = Status.PENDING;
	private volatile boolean cancelled = false;
	private Thread worker;

	protected void onPreExecute() {
	}

	protected abstract Result doInBackground(Params... params);

	protected void onProgressUpdate(Progress... values) {
	}

	protected void onPostExecute(Result result) {
	}

	protected void onCancelled() {
	}

	@SafeVarargs
	public final AsyncTask<Params, Progress, Result> execute(Params... params) {
		if (status != Status.PENDING) throw new IllegalStateException("The task has already been executed");
		status = Status.RUNNING;
		Runnable start = () -> {
			onPreExecute();
			worker = new Thread(() -> {
				Result result = doInBackground(params);
				MAIN.post(() -> {
					if (cancelled) onCancelled();
					else onPostExecute(result);
					status = Status.FINISHED;
				});
			});
			worker.start();
		};
		if (Looper.myLooper() == Looper.getMainLooper()) start.run();
		else MAIN.post(start);
		return this;
	}

	@SafeVarargs
	protected final void publishProgress(Progress... values) {
		if (!cancelled) MAIN.post(() -> onProgressUpdate(values));
	}

	public final boolean cancel(boolean mayInterruptIfRunning) {
		cancelled = true;
		if (mayInterruptIfRunning && worker != null) worker.interrupt();
		return status != Status.FINISHED;
	}

	public final boolean isCancelled() {
		return cancelled;
	}

	public final Status getStatus() {
		return status;
	}
}
