package app.listener;

/**
 * Reports an integer result code and, separately, a dismissal.
 */
public interface AdListener2 {
    void onResult(int resultCode);

    void onDismissed();
}
