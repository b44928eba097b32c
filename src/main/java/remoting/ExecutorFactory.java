/*
 * Declares how a factory makes a pooled executor, sized by core and maximum counts, and a
 * single-thread executor with a priority.
 */
package remoting;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.ThreadFactory;

/** Creates the executors that run remote calls. */
public interface ExecutorFactory {
  ExecutorService newExecutorService(
      int coreThreadCount, ThreadFactory threadFactory, int maximumThreadCount);

  ExecutorService newSingleThreadExecutor(ThreadFactory threadFactory, int priority);
}
