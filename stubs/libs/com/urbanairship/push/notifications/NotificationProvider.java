// A stand-in for the Airship SDK's notification provider type, written from the app's calls: the
// app only installs its own factory as the push manager's provider.
package com.urbanairship.push.notifications;

/**
 * Declares none of the SDK interface's notification-building methods.
 */
public interface NotificationProvider {
}
