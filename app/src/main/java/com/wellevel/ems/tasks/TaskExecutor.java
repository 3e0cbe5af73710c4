/*
 * Runs a batch of Tasks in parallel on a fixed thread pool and is itself a Task, so the whole
 * batch runs as one background job. doInBackground submits every added task, then blocks on each
 * Future in the order the tasks were added. Results therefore come back in insertion order, not
 * completion order, and the pool is shut down afterwards. Each instance owns its own pool, so
 * running it a second time would submit to a shut-down pool.
 */
package com.wellevel.ems.tasks;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CompletionService;
import java.util.concurrent.ExecutorCompletionService;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import timber.log.Timber;

public class TaskExecutor<TResult> extends Task<List<TResult>> {

	private static final String TAG = "TaskExecutor";

	/**
	 * Read once when the class loads, and used to size every pool.
	 */
	private static final int CORE_COUNT = Runtime.getRuntime().availableProcessors();
	/**
	 * A wait in seconds, used by awaitTerminationAfterShutdown.
	 */
	private static final int TIMEOUT = 60;

	private final ExecutorService executor;
	private final CompletionService<TResult> service;

	private final List<Task<TResult>> tasks;
	private final List<Future<TResult>> futures;

	public TaskExecutor() {
		// The pool has one thread more than there are cores; for example, 4 cores give 5 threads.
		this.executor = Executors.newFixedThreadPool(CORE_COUNT + 1);
		this.service = new ExecutorCompletionService<>(executor);

		tasks = new ArrayList<>();
		futures = new ArrayList<>();
	}

	public TaskExecutor(String name) {
		super(name);
		this.executor = Executors.newFixedThreadPool(CORE_COUNT + 1);
		this.service = new ExecutorCompletionService<>(executor);

		tasks = new ArrayList<>();
		futures = new ArrayList<>();
	}

	/**
	 * Returns this so calls can be chained. Tasks must be added before doInBackground runs,
	 * because submitTasks reads the list only then.
	 */
	public TaskExecutor<TResult> addTask(Task<TResult> task) {
		tasks.add(task);
		return this;
	}

	@Override
	protected List<TResult> doInBackground() {
		Timber.d("CORE_COUNT: " + CORE_COUNT);
		submitTasks();
		List<TResult> results = collectResults();
		Timber.d("shutdown");
		executor.shutdown();
		Timber.d("return");
		return results;
	}

	private List<TResult> collectResults() {
		List<TResult> results = new ArrayList<>();

		// Each get() blocks until that task finishes. The first task that fails or is interrupted
		// is wrapped in IllegalStateException, and the remaining results are not collected.
		for (Future<TResult> future : futures) {
			Timber.d("get from future...");
			try {
				results.add(future.get());
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		}

		return results;
	}

	private List<TResult> collectResultFromService() {
		int taskCount = tasks.size();
		List<TResult> results = new ArrayList<>();

		for (int i = 0; i < taskCount; i++) {
			try {
				Future<TResult> future = service.take();
				results.add(future.get());
				Timber.d("task: (" + i + ")");
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		}

		Timber.d("awaitTerminationAfterShutdown");
		awaitTerminationAfterShutdown(executor);
		return results;
	}


	private void submitTasks() {
		for (Task<TResult> task : tasks) {
			Timber.d("submit: " + task.getName());
			// Each Task is handed to the pool as a Callable, and its Future is kept in the same
			// order as the tasks list.
			futures.add(executor.submit((Callable<TResult>) task));
		}
	}

	/**
	 * Stops new submissions and waits up to TIMEOUT (60 seconds) for running work, then forces
	 * shutdownNow. If the wait is interrupted, it also forces shutdown and sets the thread's
	 * interrupt flag again so the caller can still see it.
	 */
	public void awaitTerminationAfterShutdown(ExecutorService threadPool) {
		threadPool.shutdown();
		try {
			if (!threadPool.awaitTermination(TIMEOUT, TimeUnit.SECONDS)) {
				threadPool.shutdownNow();
			}
		} catch (InterruptedException e) {
			threadPool.shutdownNow();
			Thread.currentThread().interrupt();
		}
	}
}
