package app.callback;

/**
 * Listener interface for task success and failure events.
 */
public interface TaskListener {
    
    /**
     * Callback method invoked when a task is completed successfully.
     */
    void onSuccess();

    /**
     * Callback method invoked when a task fails.
     */
    void onFailure();
}
