// Stand-in for android.arch.core:runtime's ArchTaskExecutor (not served by Maven Central), with only what Room 1.1.1 calls:
// the main-thread check (RoomDatabase.assertNotMainThread) and the disk IO executor (InvalidationTracker).
package android.arch.core.executor;

import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ArchTaskExecutor {

    private static final ArchTaskExecutor INSTANCE = new ArchTaskExecutor();

    /**
     * Disk work always runs on this pool; the library's ArchTaskExecutor lets setDelegate replace
     * it.
     */
    private final ExecutorService diskIO = Executors.newFixedThreadPool(2);

    public static ArchTaskExecutor getInstance() {
        return INSTANCE;
    }

    public void executeOnDiskIO(Runnable runnable) {
        diskIO.execute(runnable);
    }

    public boolean isMainThread() {
        return Looper.getMainLooper().getThread() == Thread.currentThread();
    }
}
