/* Part of the Firebase instance id stand-in (not served here). */
package com.google.firebase.iid;

public interface InstanceIdResult {
    String getToken();
}
