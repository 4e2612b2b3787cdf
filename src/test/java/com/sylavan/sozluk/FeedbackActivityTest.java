/*
 * Tests the feedback screen against a MockWebServer that stands in for the feedback service. The
 * test first reads the toasts for invalid input and confirms no request was sent. It then sends
 * valid input and checks the JSON body the server received, along with success closing the screen.
 * Finally, a refusal from the server must leave the screen open. The service singleton is cleared
 * by reflection so it gets rebuilt against this server's URL.
 */
package com.sylavan.sozluk;

import static com.sylavan.sozluk.HistoryActivityTest.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sylavan.sozluk.services.FeedbackService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

@RunWith(RobolectricTestRunner.class)
public class FeedbackActivityTest {

    /**
     * Fills all three fields before clicking, so every call replaces whatever the previous call
     * entered.
     */
    static void send(Activity activity, String name, String email, String message) {
        ((EditText) activity.findViewById(R.id.edit_text_name)).setText(name);
        ((EditText) activity.findViewById(R.id.edit_text_email)).setText(email);
        ((EditText) activity.findViewById(R.id.edit_text_message)).setText(message);
        activity.findViewById(R.id.button_send_feedback).performClick();
    }

    /** Waits until the service has answered: the progress dialog is gone. */
    static void awaitAnswer(Dialog progress) throws InterruptedException {
        // Gives up after 500 rounds of 20 ms, about 10 seconds, and returns without failing. A
        // dialog that is still showing then fails the assertions that follow.
        for (int i = 0; i < 500 && progress.isShowing(); i++) {
            idle();
            Thread.sleep(20);
        }
    }

    @Test
    public void checksTheFieldsThenSendsTheFeedback() throws Exception {
        MockWebServer server = new MockWebServer();
        // Queued responses are served in order: the first valid send gets success and the second
        // gets a refusal.
        server.enqueue(new MockResponse().setBody("{\"IsSuccessful\":true}"));
        server.enqueue(new MockResponse().setBody("{\"IsSuccessful\":false,\"ExceptionMessage\":\"no\"}"));
        server.start();
        // Must be set before the service is built, because that is when it reads the URL.
        System.setProperty("sozluk.feedback.url", server.url("/").toString());
        // the service is a singleton: let it be built again against this server
        Field instance = FeedbackService.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);

        Activity activity = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        // An email of only a space counts as blank.
        send(activity, "Ali Veli", " ", "Hello");
        assertEquals(activity.getString(R.string.cannot_left_blank), ShadowToast.getTextOfLatestToast());
        send(activity, "Ali Veli", "ali@", "Hello");
        assertEquals(activity.getString(R.string.email_error_toast), ShadowToast.getTextOfLatestToast());
        // Neither invalid attempt reached the server.
        assertEquals(0, server.getRequestCount());

        send(activity, "Ali Veli ", "ali@example.com", "Hello there");
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        awaitAnswer(progress);
        // takeRequest blocks until a request has been recorded, so it returns the one this send
        // produced.
        RecordedRequest request = server.takeRequest();
        assertEquals("/SylavanSearchServiceV4.svc/SaveFeedbackMessage", request.getPath());
        JsonObject body = JsonParser.parseString(request.getBody().readUtf8()).getAsJsonObject();
        assertEquals("ali@example.com", body.get("Email").getAsString());
        assertEquals("Hello there", body.get("Message").getAsString());
        assertEquals("Ali Veli", body.get("NameSurname").getAsString());
        assertEquals("Android", body.get("Client").getAsString());
        assertEquals(activity.getString(R.string.we_got_the_feedback), ShadowToast.getTextOfLatestToast());
        // Success ends the screen; the refusal case below checks the opposite.
        assertTrue(activity.isFinishing());

        // a refusal keeps the screen open with the error message
        activity = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        send(activity, "Ali Veli", "ali@example.com", "Hello");
        awaitAnswer(ShadowDialog.getLatestDialog());
        assertEquals(activity.getString(R.string.error_occurred_please_try_again), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        server.shutdown();
    }
}
