// Stand-in for Firebase's FirebaseUser (see FirebaseAuth): an account of the in-memory store.
package com.google.firebase.auth;

import android.util.Log;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class FirebaseUser {
    private final FirebaseAuth auth;
    private final String uid = UUID.randomUUID().toString().replace("-", "").substring(0, 28);
    private final String provider;
    private String displayName;
    private String email;
    String password;
    private boolean deleted;

    FirebaseUser(FirebaseAuth auth, String email, String password, String provider) {
        this.auth = auth;
        this.email = email;
        this.password = password;
        this.provider = provider;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getEmail() {
        return email;
    }

    public String getPhoneNumber() {
        return null;
    }

    public String getUid() {
        return uid;
    }

    /**
     * This is always false here, so no account counts as verified, while Firebase reports whether
     * the address was confirmed.
     */
    public boolean isEmailVerified() {
        return false;
    }

    public boolean isAnonymous() {
        return provider == null;
    }

    /** The firebase provider, then the one the account signs in with. */
    public List<? extends UserInfo> getProviderData() {
        List<UserInfo> providers = new ArrayList<>();
        providers.add(() -> "firebase");
        if (provider != null) {
            providers.add(() -> provider);
        }
        return providers;
    }

    public Task<Void> updateProfile(UserProfileChangeRequest request) {
        if (deleted) {
            return Tasks.forException(new IllegalStateException("The user account has been deleted."));
        }
        displayName = request.getDisplayName();
        return Tasks.forResult(null);
    }

    /**
     * There is no address format check here. Firebase rejects malformed addresses and may demand a
     * recent sign-in first.
     */
    public Task<Void> updateEmail(String newEmail) {
        if (deleted || newEmail.isEmpty() || auth.accountsByEmail.containsKey(newEmail)) {
            return Tasks.forException(new IllegalStateException("The email address can't be used."));
        }
        auth.accountsByEmail.remove(email);
        email = newEmail;
        auth.accountsByEmail.put(email, this);
        return Tasks.forResult(null);
    }

    public Task<Void> sendEmailVerification() {
        if (deleted || email == null) {
            return Tasks.forException(new IllegalStateException("The user has no email address."));
        }
        Log.i("FirebaseAuth", "verification mail sent to " + email);
        return Tasks.forResult(null);
    }

    public Task<Void> updatePassword(String newPassword) {
        if (deleted || newPassword.isEmpty() || email == null) {
            return Tasks.forException(new IllegalArgumentException("The password can't be used."));
        }
        password = newPassword;
        return Tasks.forResult(null);
    }

    public Task<Void> delete() {
        if (deleted) {
            return Tasks.forException(new IllegalStateException("The user account has been deleted."));
        }
        deleted = true;
        auth.forget(this);
        if (auth.getCurrentUser() == this) {
            auth.setCurrentUser(null);
        }
        return Tasks.forResult(null);
    }

    /**
     * A Facebook credential never matches here, since only email accounts can pass. Firebase
     * reauthenticates with a credential of any provider linked to the user.
     */
    public Task<Void> reauthenticate(AuthCredential credential) {
        if (deleted || email == null || !email.equals(credential.email) || !password.equals(credential.password)) {
            return Tasks.forException(new IllegalStateException("The credential does not match this user."));
        }
        return Tasks.forResult(null);
    }
}
