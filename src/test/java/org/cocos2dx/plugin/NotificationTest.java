/*
 * Exercises local notification scheduling end to end. Notifications are added from JSON, and
 * showNotify arms a single alarm for the earliest stored entry. Firing that alarm posts the
 * notification and re-arms for the next entry, while removal or cancel-all moves or clears the
 * alarm and the stored list. Tapping a posted notification or opening a link must hand the extra
 * data, game id and link back through the plugin. A custom notify log must be POSTed to the URL
 * named in the extra data. The main looper is idled after scheduling calls so queued main-thread
 * work has run before asserting.
 */
package org.cocos2dx.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.sun.net.httpserver.HttpServer;

import org.cocos2dx.plugin.notification.NotifyAdapter;
import org.cocos2dx.plugin.notification.NotifyReceiver;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLooper;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

public class NotificationTest extends AppTest {
    private static final long T = 4102444800000L; // 1 Jan 2100

    /**
     * Builds the JSON addNotifyGetId takes and returns the id it assigns; the text is the title
     * plus " text" and gameId is "game-" plus the title, so tests can check all three.
     */
    private int add(String title, long time, String extraData) throws Exception {
        return plugin.addNotifyGetId(new JSONObject().put("contentTitle", title).put("contentText", title + " text")
                .put("time", time).put("extraData", extraData).put("gameId", "game-" + title).toString());
    }

    private ShadowAlarmManager alarms() {
        return shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
    }

    /**
     * Throws NullPointerException when no alarm is armed, so call it only where one is expected.
     */
    private long nextAlarmTime() {
        return alarms().peekNextScheduledAlarm().getTriggerAtMs();
    }

    /**
     * Fires whichever alarm is due next, then runs queued main-thread work so its effects are
     * visible to the assertions.
     */
    private void fireAlarm() {
        alarms().fireAlarm(alarms().peekNextScheduledAlarm());
        ShadowLooper.idleMainLooper();
    }

    /**
     * Returns null while no notification with that id has been posted.
     */
    private Notification shown(int id) {
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(id);
    }

    @Test
    public void notificationsShowInTimeOrder() throws Exception {
        start();
        // Added in reverse time order, so the alarm order must come from the time field and not
        // from insertion order.
        int later = add("Later", T + 60000, "");
        int sooner = add("Sooner", T, "");
        plugin.showNotify();
        ShadowLooper.idleMainLooper();

        assertEquals(T, nextAlarmTime());
        fireAlarm();
        assertEquals("Sooner", shown(sooner).extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Sooner text", shown(sooner).extras.getString(Notification.EXTRA_TEXT));
        assertNull(shown(later));
        assertEquals(T + 60000, nextAlarmTime());
        fireAlarm();
        assertEquals("Later", shown(later).extras.getString(Notification.EXTRA_TITLE));
        assertNull(alarms().peekNextScheduledAlarm());
        // After both alarms have fired the store has no next entry, so fired notifications have
        // been taken out of it.
        assertNull(new NotifyAdapter(app).open().getNextNotification());
    }

    @Test
    public void removingTheNextMovesTheAlarmAndCancelAllClearsIt() throws Exception {
        start();
        int first = add("A", T, "");
        add("B", T + 1000, "");
        int third = add("C", T + 2000, "");
        plugin.showNotify();
        ShadowLooper.idleMainLooper();

        // Removing an entry that is not next leaves the alarm at T; removing the next one moves it
        // to T + 1000, and only one alarm is ever armed, not one per entry.
        plugin.removeNotify(third);
        ShadowLooper.idleMainLooper();
        assertEquals(T, nextAlarmTime());
        plugin.removeNotify(first);
        ShadowLooper.idleMainLooper();
        assertEquals(T + 1000, nextAlarmTime());
        assertEquals(1, alarms().getScheduledAlarms().size());

        plugin.cancelAllNotification();
        ShadowLooper.idleMainLooper();
        assertTrue(alarms().getScheduledAlarms().isEmpty());
        assertNull(new NotifyAdapter(app).open().getNextNotification());
    }

    @Test
    public void notificationWithoutTextIsRefused() {
        start();
        // -1 marks a refused add; StartTest shows that JSON with contentText but no title is
        // accepted.
        assertEquals(-1, plugin.addNotifyGetId("{\"contentTitle\":\"no text\",\"time\":1}"));
    }

    @Test
    public void openedFromATappedNotificationOrALink() throws Exception {
        start();
        int id = add("Come back", T, "room=5");
        plugin.showNotify();
        ShadowLooper.idleMainLooper();
        fireAlarm();
        // The intent saved in the posted notification's contentIntent is delivered as a new
        // intent, as a tap would be, and the plugin reads the launch data from it.
        controller.newIntent(shadowOf(shown(id).contentIntent).getSavedIntent());

        // 1 marks a launch from a notification; after both resets the type drops to 0 and the
        // extra data to an empty string.
        assertEquals(1, plugin.typeOfAppLaunched());
        assertEquals("room=5", plugin.getNotificationExtraData());
        assertEquals("game-Come back", plugin.getNotificationGameId());
        assertEquals("room=5", plugin.getBundleString(NotifyReceiver.EXTRA_DATA));
        assertTrue(plugin.getFlagCheckOpenGame());
        plugin.resetNotifyExtraData();
        plugin.resetFlagCheckOpenGame();
        assertEquals(0, plugin.typeOfAppLaunched());
        assertEquals("", plugin.getNotificationExtraData());
        assertFalse(plugin.getFlagCheckOpenGame());

        // A VIEW intent carries the link; getDeepLink returns the full URI string until
        // resetDeepLink clears it.
        controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("game://invite?code=7")));
        assertEquals("game://invite?code=7", plugin.getDeepLink());
        plugin.resetDeepLink();
        assertEquals("", plugin.getDeepLink());
    }

    @Test
    public void customNotifyLogIsPostedToTheUrlInTheExtraData() throws Exception {
        BlockingQueue<String> requests = new LinkedBlockingQueue<>();
        // Port 0 lets the OS pick a free port, which is read back below to build the URL.
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        // Records each request's method and body, then answers 200 with a two-byte body.
        server.createContext("/log", exchange -> {
            requests.add(exchange.getRequestMethod() + " "
                    + new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            exchange.sendResponseHeaders(200, 2);
            exchange.getResponseBody().write("ok".getBytes(StandardCharsets.UTF_8));
            exchange.close();
        });
        server.start();
        try {
            String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/log";
            // The extra data is keyed by event name; the entry under "open" supplies the URL and
            // the form body to post.
            JSONObject extraData = new JSONObject().put("open", new JSONObject().put("url", url).put("args", "id=7&act=open"));
            PlatformWrapper.sendLogCustomNotify("open", extraData.toString());
            // Waits up to ten seconds for the server to record the request; poll returns null on
            // timeout and the assertion then fails.
            assertEquals("POST id=7&act=open", requests.poll(10, TimeUnit.SECONDS));
        } finally {
            // Stopped in finally so the port is released even when the assertion fails.
            server.stop(0);
        }
    }
}
