// A stand-in for the Airship SDK's config options, written from the app's calls: the app only
// passes the object on to its notification factory.
package com.urbanairship;

/**
 * Holds no settings, unlike the SDK class.
 */
public class AirshipConfigOptions {
}
