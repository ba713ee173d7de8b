// Stand-in for Firebase Authentication (a sign-in service that can't be had here): an account
// store in memory for the process. Each call answers with a completed Task.
package com.google.firebase.auth;

import androidx.annotation.NonNull;

import android.util.Log;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FirebaseAuth {
    public interface AuthStateListener {
        void onAuthStateChanged(@NonNull FirebaseAuth firebaseAuth);
    }

    private static FirebaseAuth instance;

    final Map<String, FirebaseUser> accountsByEmail = new HashMap<>();
    private final Map<String, FirebaseUser> accountsByFacebookToken = new HashMap<>();
    private final List<AuthStateListener> listeners = new ArrayList<>();
    private FirebaseUser currentUser;

    public static synchronized FirebaseAuth getInstance() {
        if (instance == null) {
            instance = new FirebaseAuth();
        }
        return instance;
    }

    public FirebaseUser getCurrentUser() {
        return currentUser;
    }

    public void addAuthStateListener(@NonNull AuthStateListener listener) {
        listeners.add(listener);
        listener.onAuthStateChanged(this);
    }

    public void signOut() {
        setCurrentUser(null);
    }

    void setCurrentUser(FirebaseUser user) {
        currentUser = user;
        for (AuthStateListener listener : new ArrayList<>(listeners)) {
            listener.onAuthStateChanged(this);
        }
    }

    /**
     * Any non-empty email and password are accepted here. Firebase rejects malformed addresses and
     * passwords under six characters, and it fails with FirebaseAuthException subclasses rather
     * than these plain exceptions.
     */
    public Task<AuthResult> createUserWithEmailAndPassword(String email, String password) {
        if (email.isEmpty() || password.isEmpty()) {
            return Tasks.forException(new IllegalArgumentException("Given String is empty or null"));
        }
        if (accountsByEmail.containsKey(email)) {
            return Tasks.forException(new IllegalStateException("The email address is already in use by another account."));
        }
        FirebaseUser user = new FirebaseUser(this, email, password, "password");
        accountsByEmail.put(email, user);
        return signIn(user);
    }

    public Task<AuthResult> signInWithEmailAndPassword(String email, String password) {
        if (email.isEmpty() || password.isEmpty()) {
            return Tasks.forException(new IllegalArgumentException("Given String is empty or null"));
        }
        FirebaseUser user = accountsByEmail.get(email);
        if (user == null) {
            return Tasks.forException(new IllegalStateException("There is no user record corresponding to this identifier."));
        }
        if (!user.password.equals(password)) {
            return Tasks.forException(new IllegalStateException("The password is invalid."));
        }
        return signIn(user);
    }

    /**
     * This always makes a new anonymous user, while Firebase returns the signed-in anonymous user
     * if there is one.
     */
    public Task<AuthResult> signInAnonymously() {
        return signIn(new FirebaseUser(this, null, null, null));
    }

    /**
     * An email credential has a null token and throws here, while Firebase signs in with it.
     */
    public Task<AuthResult> signInWithCredential(AuthCredential credential) {
        if (credential.token.isEmpty()) {
            return Tasks.forException(new IllegalArgumentException("Given String is empty or null"));
        }
        FirebaseUser user = accountsByFacebookToken.get(credential.token);
        if (user == null) {
            user = new FirebaseUser(this, null, null, "facebook.com");
            accountsByFacebookToken.put(credential.token, user);
        }
        return signIn(user);
    }

    public Task<Void> sendPasswordResetEmail(String email) {
        if (!accountsByEmail.containsKey(email)) {
            return Tasks.forException(new IllegalStateException("There is no user record corresponding to this identifier."));
        }
        Log.i("FirebaseAuth", "password reset mail sent to " + email);
        return Tasks.forResult(null);
    }

    private Task<AuthResult> signIn(FirebaseUser user) {
        setCurrentUser(user);
        return Tasks.forResult(new AuthResult());
    }

    void forget(FirebaseUser user) {
        accountsByEmail.values().remove(user);
        accountsByFacebookToken.values().remove(user);
    }
}
