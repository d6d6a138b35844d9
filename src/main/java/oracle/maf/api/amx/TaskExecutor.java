package oracle.maf.api.amx;

/**
 * Executes queued tasks.
 * @see UtilityFactory#getTaskExecutor
 */
public interface TaskExecutor {
    /**
     * Adds the task to this executor's queue. Executors are obtained by kind from
     * UtilityFactory.getTaskExecutor.
     */
    void queueRunnable(Runnable task);    
}
