/*
 * Robolectric tests for the About, Advice and Test screens. shows() walks the whole view tree for
 * a TextView with exact text, so short-lived notices are found without knowing their ids. send()
 * types into the advice field, clicks submit and polls for the answer's dialog, because the
 * network reply arrives on another thread. The advice test runs against TestBookServer and briefly
 * replaces the advice path with a handler that fails.
 */
package com.quarivex.listenbuddha;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import bookserver.BookServer;
import bookserver.TestBookServer;

/** The About, Advice and Test screens. */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    private static boolean shows(View view, String text) {
        // contentEquals compares any CharSequence, so styled text matches as long as its
        // characters are equal.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return true;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aboutCopiesSavesAndEmails() {
        Application app = RuntimeEnvironment.getApplication();
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        View root = about.getWindow().getDecorView();
        // The version name is shown with a "v" prefix.
        assertEquals("v4.70", ((TextView) about.findViewById(R.id.version_name)).getText().toString());

        about.findViewById(R.id.button_copy_account).performClick();
        idle();
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        // The copied text is the same account the email test below expects as the recipient.
        assertEquals("author@mail.example", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertTrue(shows(root, app.getString(R.string.copied_account)));

        about.findViewById(R.id.button_save_wechat_qr).performClick();
        idle();
        // Advancing one second lets the copy notice give way to the save notice.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // the copy notice makes way
        assertTrue(shows(root, app.getString(R.string.save_image_success)));

        about.findViewById(R.id.email_button).performClick();
        Intent email = shadowOf(about).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, email.getAction());
        // The data is a bare "mailto:", and the recipient travels in EXTRA_EMAIL instead.
        assertEquals("mailto:", email.getDataString());
        assertEquals("author@mail.example", email.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
    }

    /** Clicks send and waits for the answer's dialog. */
    private static Dialog send(AdviceActivity advice, String text) throws InterruptedException {
        ((EditText) advice.findViewById(R.id.advice_input)).setText(text);
        advice.findViewById(R.id.button_submit_advice).performClick();
        // The loop makes up to 1000 rounds of 10 ms, about 10 seconds, and returns null when no
        // dialog appears. The empty-text case relies on that null.
        for (int i = 0; i < 1000 && ShadowDialog.getLatestDialog() == null; i++) {
            idle();
            Thread.sleep(10);
        }
        return ShadowDialog.getLatestDialog();
    }

    private static String message(Dialog dialog) {
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    @Test
    public void adviceSentOrRefused() throws Exception {
        BookServer.Running server = TestBookServer.start();
        Application app = RuntimeEnvironment.getApplication();
        SharedPreferences prefs = app.getSharedPreferences("preferencesetting", Context.MODE_PRIVATE);
        AdviceActivity advice = Robolectric.buildActivity(AdviceActivity.class).setup().get();
        View button = advice.findViewById(R.id.button_submit_advice);

        // Empty text sends nothing and shows no dialog, and the button stays enabled.
        assertNull(send(advice, ""));
        assertTrue(button.isEnabled());

        // The server refuses the advice: failure dialog, the button can be used again.
        HttpServer http = server.server;
        // Every request to this path is answered with status 500 and no body, since a length of −1
        // sends none.
        http.createContext("/app/lb/advice.php", exchange -> {
            exchange.sendResponseHeaders(500, -1);
            exchange.close();
        });
        try {
            assertEquals(app.getString(R.string.advice_failed_message), message(send(advice, "more sutras")));
        } finally {
            // Removing the handler in finally restores the path even when the assertion fails, so
            // the later send reaches the server again.
            http.removeContext("/app/lb/advice.php");
        }
        assertTrue(button.isEnabled());
        // A refused advice does not set the flag that asks for reply checks.
        assertFalse(prefs.getBoolean("ShouldCheckReply", false));

        // Clearing the shown dialogs makes send() wait for a new one instead of returning the
        // failure dialog.
        ShadowDialog.reset();
        assertEquals(app.getString(R.string.advice_sent_message), message(send(advice, "more sutras, please")));
        // After a successful send the button stays disabled, and the reply-check flag is set.
        assertFalse(button.isEnabled());
        assertTrue(prefs.getBoolean("ShouldCheckReply", false));
        assertTrue(server.advices().contains("more sutras, please"));
    }

    @Test
    public void adviceShowsStoredReply() {
        SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("preferencesetting", Context.MODE_PRIVATE);
        // A stored reply with the new-reply flag set; opening the screen should show the reply and
        // clear the flag.
        prefs.edit().putString("AdviceReply", "Thank you, added.").putBoolean("HaveNewReply", true).commit();
        AdviceActivity advice = Robolectric.buildActivity(AdviceActivity.class).setup().get();
        TextView reply = advice.findViewById(R.id.advice_reply);
        assertTrue(reply.isShown());
        assertEquals("Thank you, added.", reply.getText().toString());
        assertFalse(prefs.getBoolean("HaveNewReply", true));
    }

    @Test
    public void testScreenShowsItsLayout() {
        TestActivity test = Robolectric.buildActivity(TestActivity.class).setup().get();
        ViewGroup content = test.findViewById(android.R.id.content);
        assertTrue(content.getChildAt(0) instanceof RelativeLayout);
        // These assertions expect a transparent status bar and no navigation-bar contrast scrim.
        assertEquals(Color.TRANSPARENT, test.getWindow().getStatusBarColor());
        assertFalse(test.getWindow().isNavigationBarContrastEnforced());
    }
}
