/*
 * Drives RunnerActivity from a text script the way the game runtime would. run launches the
 * activity, optionally from a link, with a chosen locale and with a device id filled in, then
 * reads the calls file line by line. Each line goes to call, which parses Extension.function(args)
 * into strings and doubles and invokes the matching public method by reflection, or to press for a
 * Dialog.press line. After the launch and after every line, report runs the main looper and prints
 * only what is new, using logsShown, toastsShown and dialogShown to remember how far it got.
 */
package com.fenveren.sscramble;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.widget.Button;

import com.yoyogames.runner.RunnerJNILib;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The start: does the GameMaker runner's part. It launches RunnerActivity, then calls the
 * extension functions named in the calls file (-Dcalls=FILE), one a line, as the runner calls an
 * extension, and prints what each returned and the async events, toasts, dialogs and log lines
 * that followed. -Dlink=URL launches the activity from a link, as Android does when a link opens
 * the app; -Dlocale=TAG sets the device's locale. A line Dialog.press("text") presses the button with that text on the dialog shown.
 */
@RunWith(RobolectricTestRunner.class)
public class GameExample {
    /**
     * Matches a whole line such as Ads.show(1, "x"); where group 1 is the extension name, group 2
     * the function and group 3 the raw argument text, and the trailing semicolon is optional.
     */
    private static final Pattern CALL = Pattern.compile("(\\w+)\\.(\\w+)\\((.*)\\)\\s*;?");
    /**
     * Matches one argument at the start of a region, then a comma or the end: either a
     * double-quoted string whose backslash pairs are kept whole, so an escaped quote does not end
     * it, or a number such as -2, 0.5 or 1e3. Every match consumes at least one character, which
     * keeps the loop in call moving.
     */
    private static final Pattern ARGUMENT = Pattern.compile(
            "\\s*(?:\"((?:[^\"\\\\]|\\\\.)*)\"|([-+]?[0-9.]+(?:[eE][-+]?[0-9]+)?))\\s*(,|$)");

    /**
     * ShadowLog keeps every entry, so report prints from this index onward to show only new lines.
     */
    private int logsShown;
    private int toastsShown;
    /**
     * The last dialog printed, so that a dialog still showing is not printed again at every
     * report.
     */
    private AlertDialog dialogShown;

    @Test
    public void run() throws Exception {
        String calls = System.getProperty("calls", "examples/calls.txt");
        String link = System.getProperty("link");
        // The locale is set before the activity is built, so code that reads Locale.getDefault()
        // during launch already sees it.
        if (System.getProperty("locale") != null) {
            Locale.setDefault(Locale.forLanguageTag(System.getProperty("locale")));
        }
        // Gives the device an ANDROID_ID when Robolectric has none, so code that reads it gets a
        // value; the id is random and differs between runs.
        if (Settings.Secure.getString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID) == null) {
            Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                    Settings.Secure.ANDROID_ID, Long.toHexString(new Random().nextLong()));
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RunnerActivity.class);
        if (link != null) {
            intent.setAction(Intent.ACTION_VIEW).setData(Uri.parse(link));
        }
        // setup() takes the activity through create, start and resume before any call is made.
        RunnerActivity activity = Robolectric.buildActivity(RunnerActivity.class, intent).setup().get();
        System.out.println("started RunnerActivity" + (link != null ? " from " + link : ""));
        // Reports once before the script, so what the launch itself logged or sent is printed
        // ahead of the first call.
        report();
        for (String line : Files.readAllLines(Paths.get(calls), StandardCharsets.UTF_8)) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("//")) {
                continue;
            }
            System.out.println("> " + line);
            // A failing line prints an error and the script goes on. An exception thrown inside
            // the invoked function arrives wrapped in InvocationTargetException, so its cause is
            // printed.
            try {
                call(activity, line);
            } catch (InvocationTargetException e) {
                System.out.println("error: " + e.getCause());
            } catch (Exception e) {
                System.out.println("error: " + e.getMessage());
            }
            report();
        }
    }

    private void call(RunnerActivity activity, String line) throws Exception {
        Matcher call = CALL.matcher(line);
        if (!call.matches()) {
            throw new IllegalArgumentException("not a call: " + line);
        }
        List<Object> arguments = new ArrayList<>();
        String text = call.group(3).trim();
        Matcher argument = ARGUMENT.matcher(text);
        // Each ARGUMENT match must start exactly where the last one ended, so any text it cannot
        // read, such as an unquoted word, makes lookingAt fail and the whole line is rejected.
        for (int at = 0; at < text.length(); at = argument.end()) {
            if (!argument.region(at, text.length()).lookingAt()) {
                throw new IllegalArgumentException("bad arguments: " + text);
            }
            // Strings drop the backslash before any character, so backslash-n becomes the letter
            // n. Numbers become Double, so 3 becomes 3.0, and a form such as 1.2.3 matches the
            // pattern but makes Double.valueOf throw.
            arguments.add(argument.group(1) != null
                    ? argument.group(1).replaceAll("\\\\(.)", "$1") : (Object) Double.valueOf(argument.group(2)));
        }
        if (call.group(1).equals("Dialog") && call.group(2).equals("press") && arguments.size() == 1) {
            press(String.valueOf(arguments.get(0)));
            return;
        }
        Object extension = activity.getExtension(call.group(1));
        if (extension == null) {
            throw new IllegalArgumentException("no extension " + call.group(1));
        }
        // Takes the first public method whose name and parameter count match. A type mismatch
        // throws rather than moving on, so a second overload with the same count is never tried.
        for (Method method : extension.getClass().getMethods()) {
            if (method.getName().equals(call.group(2)) && method.getParameterCount() == arguments.size()) {
                Class<?>[] types = method.getParameterTypes();
                for (int i = 0; i < types.length; i++) {
                    Object value = arguments.get(i);
                    // Only int, double and String parameters are accepted. A Double passed to int
                    // is truncated, so 2.9 becomes 2; any other parameter type, such as boolean or
                    // long, throws.
                    if (types[i] == int.class && value instanceof Double) {
                        arguments.set(i, ((Double) value).intValue());
                    } else if (!(types[i] == double.class ? value instanceof Double : types[i] == String.class && value instanceof String)) {
                        throw new IllegalArgumentException(call.group(2) + " takes " + Arrays.toString(types));
                    }
                }
                Object result = method.invoke(extension, arguments.toArray());
                if (method.getReturnType() != void.class) {
                    System.out.println("returned " + result);
                }
                return;
            }
        }
        throw new IllegalArgumentException("no function " + call.group(2) + " with " + arguments.size()
                + " arguments in " + call.group(1));
    }

    private void press(String text) {
        // Only the latest dialog is searched, and only while it is still showing; its positive,
        // negative and neutral buttons are compared to the text exactly.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        for (int which : new int[] {AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_NEGATIVE, AlertDialog.BUTTON_NEUTRAL}) {
            Button button = dialog == null || !dialog.isShowing() ? null : dialog.getButton(which);
            if (button != null && button.getText().toString().equals(text)) {
                button.performClick();
                return;
            }
        }
        throw new IllegalArgumentException("no dialog button " + text);
    }

    /** Runs what was posted, then prints the toasts, dialogs, log lines and events since. */
    private void report() {
        try {
            // Runs the work posted to the main looper first, so its toasts, dialogs and events
            // exist before printing; an exception from that work is printed and the report goes
            // on.
            Shadows.shadowOf(Looper.getMainLooper()).idle();
        } catch (RuntimeException e) {
            System.out.println("error: " + e);
        }
        List<ShadowLog.LogItem> logs = ShadowLog.getLogs();
        for (; logsShown < logs.size(); logsShown++) {
            ShadowLog.LogItem log = logs.get(logsShown);
            // log.type is an android.util.Log priority from 2 for VERBOSE through 7 for ASSERT, so
            // priority 4 picks the letter I.
            System.out.println("  log " + "??VDIWEA".charAt(log.type) + "/" + log.tag + ": " + log.msg
                    + (log.throwable != null ? " " + log.throwable : ""));
        }
        // Only the latest toast's text is printed, even when several were shown since the last
        // report.
        if (toastsShown < ShadowToast.shownToastCount()) {
            toastsShown = ShadowToast.shownToastCount();
            System.out.println("  toast: " + ShadowToast.getTextOfLatestToast());
        }
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // A dialog is printed once, when first seen showing; only the positive and negative
        // buttons are listed, though press also reaches the neutral one.
        if (dialog != null && dialog != dialogShown && dialog.isShowing()) {
            dialogShown = dialog;
            ShadowAlertDialog shadow = Shadows.shadowOf(dialog);
            System.out.println("  dialog: " + shadow.getTitle() + ": " + shadow.getMessage() + " buttons "
                    + buttonText(dialog, AlertDialog.BUTTON_POSITIVE) + buttonText(dialog, AlertDialog.BUTTON_NEGATIVE));
        }
        for (RunnerJNILib.AsyncEvent event : RunnerJNILib.takeEvents()) {
            System.out.println("  event " + event.type + " " + event.map);
        }
    }

    private static String buttonText(AlertDialog dialog, int which) {
        Button button = dialog.getButton(which);
        // A missing or hidden button adds nothing; a visible one adds its quoted text and a space.
        return button != null && button.getVisibility() == Button.VISIBLE ? "\"" + button.getText() + "\" " : "";
    }
}
