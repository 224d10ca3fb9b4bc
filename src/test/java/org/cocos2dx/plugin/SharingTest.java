/*
 * Verifies that messaging, e-mail, share, clipboard, URL and settings calls each start the
 * expected intent built from a JSON argument. Started activities are read back from the
 * application shadow, and chooser-wrapped intents are unwrapped by chosen(). The deep-link test
 * serves a PNG from a local HTTP server so the shared intent can carry a downloaded image, then
 * repeats without an image. It also checks that naming a missing target package starts nothing and
 * shows a toast.
 */
package org.cocos2dx.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;

public class SharingTest extends AppTest {
    private Intent nextStarted() {
        // Pops the most recently started activity intent, or returns null when none is left.
        return shadowOf(app).getNextStartedActivity();
    }

    private Intent chosen() {
        // Fails unless the next intent is a chooser, and returns the intent wrapped inside it.
        Intent chooser = nextStarted();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    @Test
    public void messagesAndSharingStartTheirActivities() {
        start();
        // launchSMS, sendSMS and sendMessage take different field names (phoneNo/body,
        // phoneNo/msg, recipent/message) for the same smsto intent.
        plugin.launchSMS("{\"phoneNo\":\"0901\",\"body\":\"hi\"}");
        Intent sms = nextStarted();
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        assertEquals(Uri.parse("smsto:0901"), sms.getData());
        assertEquals("hi", sms.getStringExtra("sms_body"));
        plugin.sendSMS("{\"phoneNo\":\"0902\",\"msg\":\"m2\"}");
        assertEquals("m2", nextStarted().getStringExtra("sms_body"));
        plugin.sendMessage("{\"recipent\":\"0903\",\"message\":\"m3\"}");
        assertEquals(Uri.parse("smsto:0903"), nextStarted().getData());

        // With isHtmlText true, the body goes into EXTRA_HTML_TEXT, and the address becomes a
        // mailto: URI.
        plugin.sendEmail("{\"email\":\"a@b.example\",\"subject\":\"s\",\"body\":\"<b>x</b>\",\"chooserTitle\":\"Mail\",\"isHtmlText\":true}");
        Intent email = chosen();
        assertEquals(Uri.parse("mailto:a@b.example"), email.getData());
        assertEquals("<b>x</b>", email.getStringExtra(Intent.EXTRA_HTML_TEXT));
        plugin.launchMail("{\"body\":\"b\",\"subject\":\"s2\"}");
        assertEquals("s2", chosen().getStringExtra(Intent.EXTRA_SUBJECT));

        // share and openURL each start an activity; copy2Clipboard starts none but shows a toast
        // with its label.
        plugin.share("{\"msg\":\"come\",\"title\":\"t\"}");
        plugin.copy2Clipboard("{\"label\":\"Copied\",\"text\":\"code-1\"}");
        plugin.openURL("https://example.com/x");
        ShadowLooper.idleMainLooper();
        assertEquals(Uri.parse("https://example.com/x"), nextStarted().getData()); // the last started comes first
        assertEquals("come", chosen().getStringExtra(Intent.EXTRA_TEXT));
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("code-1", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("Copied", ShadowToast.getTextOfLatestToast());

        // The settings intent points at this app's own package through a package: URI.
        plugin.openAppSetting();
        Intent settings = nextStarted();
        assertEquals("android.settings.APPLICATION_DETAILS_SETTINGS", settings.getAction());
        assertEquals(Uri.parse("package:phil.luckynine"), settings.getData());
    }

    @Test
    public void deepLinkSharesTheLinkWithTheFetchedImageOrAloneOrStopsWhenTheAppIsMissing() throws Exception {
        // Reads a real PNG by a relative path, so the test must run with the module directory as
        // its working directory.
        byte[] png = Files.readAllBytes(new File("src/main/res/mipmap/ic_notification.png").toPath());
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/logo.png", exchange -> {
            // The length is sent up front so the client receives a complete, fixed-size body.
            exchange.sendResponseHeaders(200, png.length);
            exchange.getResponseBody().write(png);
            exchange.close();
        });
        server.start();
        try {
            start();
            String image = "http://127.0.0.1:" + server.getAddress().getPort() + "/logo.png";
            // With imageUrl set, the fetched image is attached as EXTRA_STREAM, and the text is
            // the description, a newline, then the link.
            plugin.sendDeepLink("{\"link\":\"game://room/5\",\"description\":\"Join\",\"titleDialog\":\"Invite\",\"imageUrl\":\"" + image + "\"}");
            Intent shared = chosen();
            assertEquals("Join\ngame://room/5", shared.getStringExtra(Intent.EXTRA_TEXT));
            Uri stream = shared.getParcelableExtra(Intent.EXTRA_STREAM);
            // The stream URI names a non-empty file, so the downloaded bytes were written to disk
            // before sharing.
            assertTrue(new File(stream.getPath()).length() > 0);
            plugin.sendDeepLink("{\"link\":\"game://room/6\",\"description\":\"Join\",\"titleDialog\":\"Invite\"}");
            assertEquals("Join\ngame://room/6", chosen().getStringExtra(Intent.EXTRA_TEXT));

            // direct_package names an app that is not installed, so no activity starts and a toast
            // reports it once the main looper drains.
            plugin.sendDeepLink("{\"link\":\"l\",\"description\":\"d\",\"titleDialog\":\"t\",\"direct_package\":\"app.not.installed\"}");
            ShadowLooper.idleMainLooper();
            assertNull(nextStarted());
            assertEquals("App not installed", ShadowToast.getTextOfLatestToast());
        } finally {
            server.stop(0);
        }
    }
}
