/*
 * One-method answer callback; ActivityTask implements it to finish its permission step.
 */
package permission;

/**
 * A queued task that waits for the user's answer to the notification-permission request.
 */
public interface PermissionPrompt {
    void onAnswered();
}
