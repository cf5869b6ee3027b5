/*
 * Covers what a launch does for each kind of stored credentials, the ordered steps of the startup
 * task, and how deferred actions drop stale results and format step labels. storeCredentials
 * starts the backend and writes encrypted JSON before the activity is launched, so the startup
 * path finds it.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import com.jalrivik.tv.MainActivity;

import java.util.ArrayList;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class StartupTest {
    /**
     * Records every status message and step callback as a string in arrival order, so a test can
     * compare the whole sequence at once.
     */
    static final class Steps extends ArrayList<String> implements StatusReporter, StepListener {
        public void report(String message) { add(message); }
        public void loaded(int step, String kind, int count) { add(step + " " + kind); }
        public void accept(int step) { add("" + step); }
    }

    static void storeCredentials(JSONObject credentials) throws Exception {
        TestApp.startBackend();
        CatalogClient catalog = TestApp.catalog();
        catalog.prefs.edit().putString("credentials", catalog.cipher.encrypt(credentials.toString())).commit();
    }

    @Test
    public void noCredentialsLeadToLogin() {
        MainActivity activity = TestApp.launch();
        TestApp.settle();
        assertNotNull(activity.rootLayout.findViewWithTag("login-user"));
        assertNull(activity.home);
    }

    @Test
    public void storedCredentialsOpenHome() throws Exception {
        storeCredentials(new JSONObject().put("username", "demo").put("password", "demo123"));
        MainActivity activity = TestApp.launch();
        TestApp.settle();
        assertNotNull(activity.home);
        // Progress 5 means all five startup steps finished.
        assertEquals(5, activity.progressBar.getProgress());
        assertEquals("demo", activity.catalog.accountId);
        for (String kind : new String[] {"live", "movie", "series"}) assertFalse(activity.catalog.itemsByType.get(kind).isEmpty());

        Steps steps = new Steps();
        assertEquals(true, new StartupTask(activity, steps, steps, 2).run());
        // Steps arrive in order, the status message right after step 1, each loaded step naming
        // its kind; item counts are not recorded.
        assertEquals("[1, Entrando na sua conta…, 2, 3 live, 4 movie, 5 series]", steps.toString());
    }

    @Test
    public void unreachableStoredAccountLeadsToLogin() throws Exception {
        // trial_server points the stored account at a loopback port where nothing listens, so
        // startup falls back to the login form with the connection error.
        storeCredentials(new JSONObject().put("username", "demo").put("password", "demo123").put("trial_server", "http://127.0.0.1:1/"));
        MainActivity activity = TestApp.launch();
        TestApp.settle();
        TextView message = activity.rootLayout.findViewWithTag("login-message");
        assertEquals("Sem conexão com o servidor. Tente novamente.", message.getText().toString());
    }

    @Test
    public void refusedRemoteSessionAlerts() throws Exception {
        // With remote_session set the account is refused: a dialog opens, and neither home nor the
        // login form is shown.
        storeCredentials(new JSONObject().put("username", "demo").put("password", "demo123").put("remote_session", true));
        MainActivity activity = TestApp.launch();
        TestApp.settle();
        assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().startsWith("Conta desativada"));
        assertNull(activity.home);
        assertNull(activity.rootLayout.findViewWithTag("login-user"));
    }

    @Test
    public void staleResultsAreDropped() {
        MainActivity activity = TestApp.launch();
        TestApp.settle();
        ArrayList<Object> got = new ArrayList<>();
        ResultConsumer consumer = new ResultConsumer(activity, got::add);
        int request = activity.requestGeneration;
        int view = activity.viewGeneration;
        // A result is delivered only when both its request and view generation match the
        // activity's current ones and the value is non-null, so only "current" gets through.
        new DeferredAction(activity, request - 1, view, consumer, "old request", 0).run();
        new DeferredAction(activity, request, view - 1, consumer, "old screen", 0).run();
        new DeferredAction(activity, request, view, consumer, null, 0).run();
        new DeferredAction(activity, request, view, consumer, "current", 0).run();
        assertEquals("[current]", got.toString());
    }

    @Test
    public void stepLabel() {
        MainActivity activity = TestApp.launch();
        LabelView label = new LabelView(activity);
        // The label shows the step out of 5 and the count with a dot as thousands separator,
        // choosing filmes or séries by kind.
        new DeferredAction(activity.progressBar, 4, label, 12345, "movie").run();
        assertEquals(4, activity.progressBar.getProgress());
        assertEquals("4 de 5 etapas · 12.345 filmes prontos", label.getText().toString());
        new DeferredAction(activity.progressBar, 5, label, 7, "series").run();
        assertEquals("5 de 5 etapas · 7 séries prontos", label.getText().toString());
    }
}
