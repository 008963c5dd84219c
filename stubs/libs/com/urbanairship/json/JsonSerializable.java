// A stand-in for the Airship SDK's JSON-serializable marker, written from the app's calls: the
// app only tests values against this type before adding them as event properties.
package com.urbanairship.json;

/**
 * Declares no methods, unlike the SDK interface, which requires toJsonValue().
 */
public interface JsonSerializable {
}
