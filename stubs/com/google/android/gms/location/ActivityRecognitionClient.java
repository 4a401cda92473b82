// Stand-in for com.google.android.gms.location.ActivityRecognitionClient (play-services-location).
// The app only declares a field of this type and never calls it, so the type has no members.
package com.google.android.gms.location;

public interface ActivityRecognitionClient {
}
