// Stand-in for the notifications plugin's background work; the caller supplies it.
package me.carda.awesome_notifications.core.threads;

import me.carda.awesome_notifications.core.exceptions.AwesomeNotificationsException;

public abstract class NotificationThread {
    public abstract Object doInBackground() throws Exception;

    public abstract void whenComplete(Object result, AwesomeNotificationsException exception)
            throws AwesomeNotificationsException;
}
