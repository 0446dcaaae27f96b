/*
 * A JUnit rule that starts a LocalServer before each test and stores its base URL as the
 * server_url default preference, so the app's requests reach it; the server is stopped after the
 * test. The static waits let a test work with answers that arrive on background threads, by
 * running the main looper in small steps while giving real time to those threads.
 */
package localserver;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.preference.PreferenceManager;

import org.junit.rules.ExternalResource;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * Test support: a rule that starts the local server on a free port for each test and points the
 * server setting at it, and waits that run the main looper until a request's answer has been shown.
 */
public class TestServer extends ExternalResource {

    private LocalServer server;

    @Override
    protected void before() throws IOException {
        // Port 0 lets the system choose a free port, so tests running side by side do not collide.
        server = LocalServer.start(0);
        // commit writes synchronously, so screens built later in the test already read this URL.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("server_url", server.getBaseUrl()).commit();
    }

    @Override
    protected void after() {
        server.stop();
    }

    public String getBaseUrl() {
        return server.getBaseUrl();
    }

    public void stop() {
        server.stop();
    }

    /** Runs the main looper, 10 ms of its clock a step, until the condition holds (at most 5 s). */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500; i++) {
            // Advancing the looper clock runs delayed main-thread work, such as a result posted by
            // a background request.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            if (condition.getAsBoolean()) {
                return;
            }
            // The real sleep gives the server and request threads time to run. Across 500 steps
            // this gives at least 5 s of real time and 5 s of looper clock before the wait fails.
            Thread.sleep(10);
        }
        throw new AssertionError("timed out");
    }

    /** Waits until the latest loading dialog has closed, that is, the screen's requests are answered. */
    public static void awaitRequests() throws InterruptedException {
        await(() -> {
            Dialog dialog = ShadowDialog.getLatestDialog();
            // Passes at once when no dialog was ever shown, as well as when the latest one has
            // closed.
            return dialog == null || !dialog.isShowing();
        });
    }
}
