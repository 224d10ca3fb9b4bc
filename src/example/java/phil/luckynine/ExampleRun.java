// The example that does the engine's part, under Robolectric: it starts AppActivity, loads PlatformWrapper
// through PluginWrapper.initPlugin as the scripts do, then runs the calls file named by -Dcalls, one call a line:
// a method name and at most one argument (text, a number, true/false or JSON). Lines that do the device's part:
// @alarm fires the next alarm, @tap taps the last notification shown, @grant / @deny answer the last
// permission request. After each line it prints the result and what the device now shows.
package phil.luckynine;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import org.cocos2dx.plugin.PluginWrapper;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class ExampleRun {
    /**
     * The application Robolectric runs; its shadow gives the started activities and holds granted
     * permissions.
     */
    private Application app;
    private ActivityController<AppActivity> controller;
    /**
     * How many toasts have been printed; only a higher count prints the latest toast text.
     */
    private int toastsSeen;
    /**
     * The dialog printed last, compared by identity, so a dialog still showing is not printed
     * again after every line.
     */
    private AlertDialog dialogSeen;
    /**
     * Set.add returns false for a notification already printed, so each is printed once.
     */
    private final Set<Notification> notificationsSeen = new HashSet<>();
    private Notification lastNotification;
    /**
     * Starting at none means an empty schedule at the start prints nothing.
     */
    private String alarmSeen = "none";

    @Test
    public void run() throws Exception {
        // Sends android.util.Log output to standard output, so plugin logs appear between the
        // calls and their results.
        ShadowLog.stream = System.out;
        app = RuntimeEnvironment.getApplication();
        // The intent a launcher would send. It has no notification extras and no data URI, so
        // AppActivity records neither.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // setup() runs onCreate, onStart and onResume; onCreate calls PluginWrapper.init, which
        // initPlugin needs before it can pass the activity to the plugin.
        controller = Robolectric.buildActivity(AppActivity.class, launch).setup();
        // initPlugin gives null when the class can't be built and only logs why; method lines need
        // a plugin that isn't null.
        Object plugin = PluginWrapper.initPlugin("org.cocos2dx.plugin.PlatformWrapper");
        // Runs the work the constructor posted to the main looper before the first line.
        ShadowLooper.idleMainLooper();
        // The whole file is read before the first line runs.
        for (String line : Files.readAllLines(Paths.get(System.getProperty("calls")))) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) continue;
            System.out.println("> " + line);
            // Splits at the first run of whitespace only, so the argument keeps its spaces:
            // setData {"a": 1} gives the name setData and the argument {"a": 1}.
            String[] parts = line.split("\\s+", 2);
            // With no argument, call looks for a method without parameters.
            String arg = parts.length > 1 ? parts[1] : null;
            switch (parts[0]) {
                case "@alarm": fireAlarm(); break;
                case "@tap": tap(); break;
                case "@grant": answer(true); break;
                case "@deny": answer(false); break;
                // Any first word that isn't a device action is taken as a plugin method name.
                default: System.out.println("= " + call(plugin, parts[0], arg));
            }
            // Idles so that broadcasts, posted runnables and dialogs caused by the line finish
            // before report looks.
            ShadowLooper.idleMainLooper();
            report();
        }
    }

    /**
     * Takes the first public method, inherited ones included, whose name and parameter count
     * match; among overloads with the same count, getMethods order decides. The text is converted
     * for int, long, double, boolean and JSONObject parameters and passed as it is otherwise.
     * parseBoolean gives true only for true in any letter case, so yes gives false. A number or
     * JSON that fails to parse throws and ends the run, as does an exception from the method,
     * which invoke wraps.
     */
    private static Object call(Object plugin, String name, String arg) throws Exception {
        int count = arg == null ? 0 : 1;
        for (Method m : plugin.getClass().getMethods()) {
            if (!m.getName().equals(name) || m.getParameterCount() != count) continue;
            if (count == 0) return m.invoke(plugin);
            Class<?> type = m.getParameterTypes()[0];
            Object value = arg;
            if (type == int.class) value = Integer.parseInt(arg);
            else if (type == long.class) value = Long.parseLong(arg);
            else if (type == double.class) value = Double.parseDouble(arg);
            else if (type == boolean.class) value = Boolean.parseBoolean(arg);
            else if (type == JSONObject.class) value = new JSONObject(arg);
            return m.invoke(plugin, value);
        }
        // Printed as a result line, so a misspelled name doesn't end the run.
        return "no method " + name + " with " + count + " argument(s)";
    }

    private ShadowAlarmManager alarms() {
        return shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
    }

    /**
     * Sends the earliest scheduled alarm's PendingIntent. For NotifyReceiver this is the alarm
     * broadcast, which shows the due notification and sets the next alarm; the report shows both
     * after the looper idles.
     */
    private void fireAlarm() {
        ShadowAlarmManager alarms = alarms();
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        if (alarm == null) {
            System.out.println("= no alarm set");
            return;
        }
        System.out.println("= the alarm for " + alarm.getTriggerAtMs() + " fires");
        alarms.fireAlarm(alarm);
    }

    /**
     * Hands the notification's saved content intent to the running activity as a new intent, so
     * onNewIntent runs rather than a fresh onCreate.
     */
    private void tap() {
        if (lastNotification == null) {
            System.out.println("= no notification shown");
            return;
        }
        controller.newIntent(shadowOf(lastNotification.contentIntent).getSavedIntent());
    }

    /**
     * Gives the same answer for every permission in the last request.
     */
    private void answer(boolean granted) {
        ShadowActivity.PermissionsRequest request = shadowOf(controller.get()).getLastRequestedPermission();
        if (request == null) {
            System.out.println("= no permission request");
            return;
        }
        int[] results = new int[request.requestedPermissions.length];
        Arrays.fill(results, granted ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
        // Granting also marks the permissions as held, so later permission checks pass; a denial
        // leaves them as they were.
        if (granted) shadowOf(app).grantPermissions(request.requestedPermissions);
        // Calls the activity itself, which hands the result to PluginWrapper's listeners.
        controller.get().onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
    }

    private void report() {
        Intent started;
        // getNextStartedActivity takes each started intent off the queue, so each is printed once.
        while ((started = shadowOf(app).getNextStartedActivity()) != null) {
            System.out.println("  activity started: " + started.toUri(0));
            // A chooser carries the intent it offers in EXTRA_INTENT; other intents have none.
            Intent target = started.getParcelableExtra(Intent.EXTRA_INTENT);
            if (target != null) System.out.println("    chooser for: " + target.toUri(0));
        }
        if (ShadowToast.shownToastCount() > toastsSeen) {
            toastsSeen = ShadowToast.shownToastCount();
            System.out.println("  toast: " + ShadowToast.getTextOfLatestToast());
        }
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        if (dialog != null && dialog != dialogSeen) {
            dialogSeen = dialog;
            System.out.println("  dialog: " + shadowOf(dialog).getTitle() + " / " + shadowOf(dialog).getMessage());
        }
        ShadowAlarmManager.ScheduledAlarm next = alarms().peekNextScheduledAlarm();
        String alarm = next == null ? "none" : "set for " + next.getTriggerAtMs();
        if (!alarm.equals(alarmSeen)) {
            alarmSeen = alarm;
            System.out.println("  alarm: " + alarm);
        }
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // When several new notifications appear, the last one in this list becomes the target of
        // @tap.
        for (Notification n : shadowOf(manager).getAllNotifications()) {
            if (notificationsSeen.add(n)) {
                lastNotification = n;
                System.out.println("  notification: " + n.extras.getCharSequence(Notification.EXTRA_TITLE)
                        + " / " + n.extras.getCharSequence(Notification.EXTRA_TEXT));
            }
        }
    }
}
