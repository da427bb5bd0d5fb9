package com.solsafen.bkdroid.tasks;

import android.os.Handler;
import android.util.Log;

import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

/**
 * <p>
 * The helper for the AsyncTask class. Provides a definition for a UI executed
 * task, directly from an anonymous subclass.<br/>
 * 
 * A Task is a helper implementation for a background working process, that will
 * eventually lead to a UI change or event. When the doWork() is called by the
 * <strong>worker</strong>, the callbacks are guarantee to be fired on the UI
 * thread as soon as the <strong>publisher</strong> is notified of the work
 * completion. The documentation for the <em>callbacks</em> could be found directly at the
 * comments of theirs related methods. </p>
 * 
 * <p>
 * <strong>Cancelling</strong> a task is managed by calling the cancel() method.
 * It will stop the worker as soon as there is no other call to doWork(), and
 * will trigger the onTaskCancelled() callback.</p>
 * <p>
 * Tasks are <strong>prioritizable</strong> using the setPriority method. Those
 * tasks will then be able to be sorted by priority.<br/>
 * The default priority of a Task is <strong>0</strong>.</p>
 * 
 * @param <TParams>
 *            The type of the parameters sent to the task upon execution.
 * @param <TProgress>
 *            The type of the progress units published during the background
 *            computation.
 * @param <TResult>
 *            The type of the result of the background computation.
 */
public abstract class Task<TParams, TProgress, TResult> implements Runnable,
		Prioritizable {

	@SuppressWarnings("unused")
	private static final String TAG = "Task";

	/**
	 * The static handler that allows to trigger callbacks on the UI thread.
	 */
	private static Handler handler;

	private final WorkerCallable mWorker;
	private final CallbackFutureTask mCallback;

	/**
	 * The priority of the task.
	 */
	private volatile int mPriority;

	/**
	 * One handler is shared by all tasks. It is bound to the looper of the thread that builds the
	 * first Task, so that thread must have a looper, and every callback of every task is posted
	 * there.
	 */
	public Task() {
		if (handler == null) {
			handler = new Handler();
		}
		mWorker = new WorkerCallable();
		mCallback = new CallbackFutureTask(mWorker);
	}

	/**
	 * Same as {@link #Task()}, with the parameters that doWork() receives when the task runs; a
	 * task built without them receives null.
	 * 
	 * @param params
	 *            the parameters of the task
	 */
	public Task(TParams params) {
		this();
		mWorker.mParams = params;
	}

	/**
	 * The FutureTask runs at most once, so calling run again after the first execution does
	 * nothing.
	 */
	@Override
	/**
	 * Executes the task.
	 */
	public void run() {
		// Allow the callback to execute the worker
		mCallback.run();
	}

	/**
	 * The error handling logic.
	 */
	private void postFailure(final Exception e) {
		/*
		 * Post the failure in the default UI-Worker thread using the handler.
		 */
		handler.post(new Runnable() {
			@Override
			public void run() {
				onTaskFailed(e);
			}
		});
	}

	/**
	 * The cancellation handling logic.
	 */
	private void postCancellation(final Exception e) {

		/*
		 * Post the cancellation in the default UI-Worker thread using the
		 * handler.
		 */
		handler.post(new Runnable() {
			@Override
			public void run() {
				onTaskCancelled(e);
			}
		});
	}

	/**
	 * The successful logic.
	 */
	private void postCompletion(final TResult result) {

		/*
		 * Post the completion in the default UI-Worker thread using the handler.
		 */
		handler.post(new Runnable() {
			@Override
			public void run() {
				onTaskCompleted(result);
			}
		});
	}

	/**
	 * Sets the priority of this task.
	 * 
	 * @param priority
	 */
	public void setPriority(int priority) {
		// Volatile so that a comparator sorting on another thread sees the latest value.
		this.mPriority = priority;
	}

	@Override
	public int getPriority() {
		return mPriority;
	}

	/**
	 * Cancel the task. The onTaskCancelled() callback is then posted to the
	 * handler.
	 */
	public final boolean cancel(boolean mayInterruptIfRunning) {
		// Returns false if the task has already completed or been cancelled. A successful cancel
		// makes done post onTaskCancelled.
		return mCallback.cancel(mayInterruptIfRunning);
	}

	/**
	 * Returns if task has been cancelled or not.
	 */
	public boolean isCancelled() {
		return mCallback.isCancelled();
	}

	/**
	 * Performs the background work of the task.
	 * 
	 * @param params
	 *            the parameters of the tasks
	 * @return the result of the work
	 */
	protected abstract TResult doWork(TParams params);

	/**
	 * Method called if the task has been cancelled.
	 */
	protected abstract void onTaskCancelled(Exception e);

	/**
	 * Method called by callbacks if the the worker has finished its work with
	 * no execution problem.
	 */
	protected abstract void onTaskCompleted(TResult result);

	/**
	 * Method called by callbacks if something unexpected has occurred during
	 * the worker's last execution.
	 */
	protected abstract void onTaskFailed(Exception error);

	/**
	 * A FutureTask that will fire callbacks in the main thread to retrieve the
	 * worker processed datas synchronously.
	 */
	private class CallbackFutureTask extends FutureTask<TResult> {

		public CallbackFutureTask(Callable<TResult> callable) {
			super(callable);
		}

		@Override
		/**
		 * Fired as soon as the worker has stopped.
		 */
		protected void done() {

			// done fires on normal completion, failure or cancellation, so get never blocks here.
			// The callback is only posted and runs later on the handler's thread. On cancellation,
			// done runs on the thread that called cancel.
			try {

				// Getting the work result.
				TResult result = get();

				// Callback execution...
				Task.this.postCompletion(result);

			} catch (InterruptedException e) {
				Log.w(TAG, e);
				Task.this.postFailure(e);
			} catch (ExecutionException e) {
				// Wraps whatever doWork threw; that exception is its cause.
				Task.this.postFailure(e);
			} catch (CancellationException e) {
				Task.this.postCancellation(e);
			} catch (Exception e) {
				// Unexpected exception => Rethrow
				Log.e(TAG,
						"An unexpected error occured while executing doWork().",
						e);
				// Thrown on the thread that ran done and never delivered to any callback.
				throw new RuntimeException(
						"An unexpected error occured while executing doWork().",
						e);
			}
		}
	}

	/**
	 * The worker callable, which actually executes doWork(). Its result will be
	 * given by its call() method.
	 */
	private class WorkerCallable implements Callable<TResult> {

		TParams mParams;

		@Override
		public TResult call() throws Exception {
			return doWork(mParams);
		}
	}
}
