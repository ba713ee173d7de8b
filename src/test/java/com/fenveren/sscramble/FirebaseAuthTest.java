/*
 * Drives FirebaseGM's sign-in and account functions and checks the event each call reports. A
 * value of 1 marks success and 0 failure, and for AuthStateChanged 1 means signed in and 0 signed
 * out. The user-info JSON from Firebase_Auth_getUserInfo is read for the signed-in user's fields;
 * once signed out it is the string NULL. Tests that need only the events of later calls first call
 * events() to clear the earlier ones.
 */
package com.fenveren.sscramble;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import org.json.JSONObject;
import org.junit.Test;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

/** Sign-in and account functions of FirebaseGM; each test makes accounts of its own. */
public class FirebaseAuthTest extends ExtensionTest {
    /**
     * Counts the addresses handed out; it is static and never reset, so it keeps rising across
     * every test of the class in one run.
     */
    private static int accounts;

    private static String newEmail() {
        return "player" + (++accounts) + "@example.com";
    }

    /**
     * Reads the named event's value and unboxes it, so an event without a value fails the test
     * with a NullPointerException.
     */
    private double value(String event) {
        return (Double) event(event).get("value");
    }

    /**
     * Parses the user-info string; when signed out it is NULL, which is not JSON and would throw
     * here, so those checks compare the raw string instead.
     */
    private JSONObject userInfo() throws Exception {
        return new JSONObject(firebase.Firebase_Auth_getUserInfo());
    }

    @Test
    public void createAccountSignsItIn() throws Exception {
        String email = newEmail();
        firebase.Firebase_Auth_createUserWithEmailAndPassword(email, "secret1");
        // The zero delta makes this an exact match on the double 1.
        assertEquals(1, value("createUserWithEmailAndPassword"), 0);
        assertEquals(email, userInfo().getString("Email"));
    }

    @Test
    public void signInWithEmailAndPassword() throws Exception {
        String email = newEmail();
        firebase.Firebase_Auth_createUserWithEmailAndPassword(email, "secret1");
        firebase.Firebase_Auth_signOut();
        firebase.Firebase_Auth_signInWithEmailAndPassword(email, "secret1");
        assertEquals(1, value("signInWithEmailAndPassword"), 0);
        assertEquals(email, userInfo().getString("Email"));
    }

    @Test
    public void signInAnonymously() throws Exception {
        firebase.Firebase_Auth_signInAnonymously();
        assertEquals(1, value("signInAnonymously"), 0);
        assertEquals("true", userInfo().getString("Anonymous"));
    }

    @Test
    public void facebookTokenSignsTheSameUserInAgain() throws Exception {
        firebase.Firebase_Auth_signInFacebook("token-of-ann");
        assertEquals(1, value("signInFacebook"), 0);
        String uid = userInfo().getString("Uid");
        assertEquals("facebook.com", userInfo().getString("Provider1"));
        // A second token must give a different uid, and the first token again must give back the
        // first uid, so one token maps to one user.
        firebase.Firebase_Auth_signInFacebook("token-of-bea");
        assertNotEquals(uid, userInfo().getString("Uid"));
        firebase.Firebase_Auth_signInFacebook("token-of-ann");
        assertEquals(uid, userInfo().getString("Uid"));
    }

    @Test
    public void userInfoHasOneKeyAProviderAndIsNullWhenSignedOut() throws Exception {
        String email = newEmail();
        firebase.Firebase_Auth_createUserWithEmailAndPassword(email, "secret1");
        JSONObject info = userInfo();
        // Provider0 is firebase and Provider1 the account's own sign-in method; flags come as the
        // strings true and false, not booleans.
        assertEquals("firebase", info.getString("Provider0"));
        assertEquals("password", info.getString("Provider1"));
        assertEquals("false", info.getString("Anonymous"));
        assertEquals("false", info.getString("EmailVerified"));
        assertEquals(28, info.getString("Uid").length());
        firebase.Firebase_Auth_signOut();
        // Signed out, the function returns the four-letter string NULL rather than a Java null.
        assertEquals("NULL", firebase.Firebase_Auth_getUserInfo());
    }

    @Test
    public void signOutTellsTheGame() {
        firebase.Firebase_Auth_signInAnonymously();
        // Clears the sign-in's own AuthStateChanged of 1, so the value read next is the one that
        // sign-out sends.
        events();
        firebase.Firebase_Auth_signOut();
        assertEquals(0, value("AuthStateChanged"), 0);
        assertEquals("NULL", firebase.Firebase_Auth_getUserInfo());
    }

    @Test
    public void accountChangesAnswerWithTheirEvents() throws Exception {
        String email = newEmail();
        String newEmail = newEmail();
        firebase.Firebase_Auth_createUserWithEmailAndPassword(email, "secret1");
        firebase.Firebase_Auth_updateProfile("Ann");
        firebase.Firebase_Auth_updateEmail(newEmail);
        firebase.Firebase_Auth_updatePassword("secret2");
        firebase.Firebase_Auth_sendEmailVerification();
        firebase.Firebase_Auth_sendPasswordResetEmail(newEmail);
        // The reauthenticate with the new password is expected to succeed and the one with the old
        // password to fail: the loop expects a reauthenticate event of 1, and the check after it
        // expects the last event of all to be 0.
        firebase.Firebase_Auth_reauthenticate(newEmail, "secret2");
        firebase.Firebase_Auth_reauthenticate(newEmail, "secret1");
        List<Map<String, Object>> events = events();
        for (String name : Arrays.asList("updateProfile", "updateEmail", "updatePassword", "sendEmailVerification",
                "sendPasswordResetEmail", "reauthenticate")) {
            // The value is compared as an Object, so it must be the Double 1.0; an Integer 1 would
            // not be equal.
            assertEquals(name, 1.0, event(events, name).get("value"));
        }
        assertEquals(0.0, events.get(events.size() - 1).get("value"));
        assertEquals("Ann", userInfo().getString("Name"));
        firebase.Firebase_Auth_signOut();
        // Signing in with the changed email and password proves that both updates took effect.
        firebase.Firebase_Auth_signInWithEmailAndPassword(newEmail, "secret2");
        assertEquals(1, value("signInWithEmailAndPassword"), 0);

        firebase.Firebase_Auth_deleteAccount();
        assertEquals(1, value("deleteAccount"), 0);
        // With the account deleted, signing in and asking for a password reset on its email must
        // both report 0.
        firebase.Firebase_Auth_signInWithEmailAndPassword(newEmail, "secret2");
        firebase.Firebase_Auth_sendPasswordResetEmail(newEmail);
        events = events();
        assertEquals(0.0, event(events, "signInWithEmailAndPassword").get("value"));
        assertEquals(0.0, event(events, "sendPasswordResetEmail").get("value"));
    }

    @Test
    public void authStateChangedAtStartAndAfterEachSignInAndOut() {
        // Signs out and clears events so the relaunch starts with no user; startEvents must then
        // hold AuthStateChanged 0.
        firebase.Firebase_Auth_signOut();
        events();
        launch(null);
        assertEquals(0.0, event(startEvents, "AuthStateChanged").get("value"));
        firebase.Firebase_Auth_signInAnonymously();
        assertEquals(1, value("AuthStateChanged"), 0);
        firebase.Firebase_Auth_signOut();
        assertEquals(0, value("AuthStateChanged"), 0);
    }

    @Test
    public void signInAndCreateFailOnTakenEmailWrongPasswordAndEmptyFields() {
        String email = newEmail();
        firebase.Firebase_Auth_createUserWithEmailAndPassword(email, "secret1");
        events();
        // Six failing calls: an email already taken, an empty email, a wrong and an empty
        // password, an address never registered, and an empty Facebook token.
        firebase.Firebase_Auth_createUserWithEmailAndPassword(email, "other");
        firebase.Firebase_Auth_createUserWithEmailAndPassword("", "secret1");
        firebase.Firebase_Auth_signInWithEmailAndPassword(email, "wrong");
        firebase.Firebase_Auth_signInWithEmailAndPassword(email, "");
        firebase.Firebase_Auth_signInWithEmailAndPassword(newEmail(), "secret1");
        firebase.Firebase_Auth_signInFacebook("");
        List<Map<String, Object>> events = events();
        // Each failure reports exactly one event of its own name, in call order, and all of them
        // have value 0.
        assertEquals(Arrays.asList("createUserWithEmailAndPassword", "createUserWithEmailAndPassword",
                "signInWithEmailAndPassword", "signInWithEmailAndPassword", "signInWithEmailAndPassword",
                "signInFacebook"), names(events));
        for (Map<String, Object> event : events) {
            assertEquals(0.0, event.get("value"));
        }
    }
}
