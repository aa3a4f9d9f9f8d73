/*
 * A one-shot callback that carries only whether an action succeeded.
 */
package privateAPI.requests.callbacks;

public interface ActionCallback {
    void finished(boolean result);
}
