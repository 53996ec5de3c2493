// Stand-in for the notifications plugin's checked exception.
package me.carda.awesome_notifications.core.exceptions;

public class AwesomeNotificationsException extends Exception {
    public final String code;

    public AwesomeNotificationsException(String code, String message, Exception cause) {
        super(message, cause);
        this.code = code;
    }
}
