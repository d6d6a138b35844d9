// Stand-in for the runtime: an executor that keeps its tasks until the host runs them.
package stub.runtime;

import java.util.ArrayDeque;
import java.util.Queue;

import oracle.maf.api.amx.TaskExecutor;

public class StubTaskExecutor implements TaskExecutor {

    private final Queue<Runnable> _tasks = new ArrayDeque<Runnable>();

    @Override
    public synchronized void queueRunnable(Runnable task) {
        _tasks.add(task);
    }

    /**
     * Runs the queued tasks in order, with those they queue.
     */
    public void runQueued() {
        Runnable task;
        while ((task = _poll()) != null) {
            task.run();
        }
    }

    private synchronized Runnable _poll() {
        return _tasks.poll();
    }
}
