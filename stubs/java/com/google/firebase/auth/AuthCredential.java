// Stand-in for Firebase's AuthCredential (see FirebaseAuth): an email and password, or a
// Facebook access token.
package com.google.firebase.auth;

public class AuthCredential {
    final String email;
    final String password;
    final String token;

    AuthCredential(String email, String password, String token) {
        this.email = email;
        this.password = password;
        this.token = token;
    }
}
