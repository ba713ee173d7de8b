// Stand-in for Firebase's UserInfo (see FirebaseAuth): one sign-in provider of a user.
package com.google.firebase.auth;

public interface UserInfo {
    String getProviderId();
}
