// Stand-in for Firebase's AuthResult (see FirebaseAuth): what a sign-in completes with. FirebaseGM
// reads the signed-in user from FirebaseAuth.getCurrentUser().
package com.google.firebase.auth;

public final class AuthResult {
    AuthResult() {
    }
}
