/*
 * Creates fixed-size thread pools for callers: core and maximum size both equal coreThreadCount,
 * and an unbounded queue holds tasks beyond the running threads instead of starting more. The
 * single-thread variant is the same pool sized to one.
 */
package remoting;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

final class DefaultExecutorFactory implements ExecutorFactory {
  DefaultExecutorFactory(ExecutorConfig config) {}

  @Override
  public final ExecutorService newExecutorService(
      int coreThreadCount, ThreadFactory threadFactory, int maximumThreadCount) {
    ThreadPoolExecutor executor =
        new ThreadPoolExecutor(
            coreThreadCount,
            coreThreadCount,
            60,
            TimeUnit.SECONDS,
            new LinkedBlockingQueue<Runnable>(),
            threadFactory);
    // Lets even core threads end after 60 idle seconds, so an unused pool holds no threads.
    executor.allowCoreThreadTimeOut(true);
    // The wrapper hides the ThreadPoolExecutor, so callers cannot cast it back to resize or
    // reconfigure the pool.
    return Executors.unconfigurableExecutorService(executor);
  }

  @Override
  public final ExecutorService newSingleThreadExecutor(ThreadFactory threadFactory, int priority) {
    return newExecutorService(/*coreThreadCount=*/ 1, threadFactory, 1);
  }
}
