/*
 * Test helpers shared by the Robolectric tests: start the loopback backend and install a key-store
 * provider, launch MainActivity, fill and submit the login form by view tags, and wait until the
 * app stops working. launch and login both end in a settled app. settle reads the executor from
 * the application's repository, so it needs the Robolectric application to be an UltraApp.
 */
package unnamed;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;

import com.jalrivik.tv.MainActivity;
import com.jalrivik.tv.UltraApp;

import java.io.IOException;
import java.net.BindException;
import java.security.Security;
import java.util.concurrent.ThreadPoolExecutor;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import stubs.backend.BackendServer;
import stubs.keystore.DeviceKeyStoreProvider;

/** Robolectric test support: the stand-in backend, the key store, a settled app. */
public final class TestApp {
    /** The backend once per JVM (sandboxes have their own class loaders); the key store per sandbox. */
    public static synchronized void startBackend() {
        // A system property is used because every class loader sees it. It is set even after a
        // BindException, so later calls in this JVM don't try the port again.
        if (System.getProperty("testapp.backend") == null) {
            try {
                BackendServer.start(8089);
            } catch (BindException e) {
                // another JVM's stand-in serves the port
            } catch (IOException e) {
                // The property stays unset on this path, so the next call tries to start the
                // server again.
                throw new IllegalStateException(e);
            }
            System.setProperty("testapp.backend", "started");
        }
        // These two lines sit outside the once-per-JVM guard, so every call installs a new
        // DeviceKeyStoreProvider instance.
        Security.removeProvider("AndroidKeyStore");
        Security.addProvider(new DeviceKeyStoreProvider());
    }

    public static CatalogClient catalog() {
        return ((UltraApp) RuntimeEnvironment.getApplication()).repository;
    }

    public static MainActivity launch() {
        startBackend();
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** Runs the main looper and the catalog executor until both are quiet twice in a row. */
    public static void settle() {
        // Throws ClassCastException if the repository's executor is not a ThreadPoolExecutor. Its
        // active count and queue are how background work is seen here.
        ThreadPoolExecutor executor = (ThreadPoolExecutor) catalog().executor;
        long deadline = System.currentTimeMillis() + 30_000;
        // quiet counts consecutive idle checks, and any busy check resets it to 0. The loop ends
        // only after three idle checks in a row, because executor tasks can post back to the
        // looper after a check.
        for (int quiet = 0; quiet < 3;) {
            shadowOf(Looper.getMainLooper()).idle();
            boolean idle = executor.getActiveCount() == 0 && executor.getQueue().isEmpty()
                    && shadowOf(Looper.getMainLooper()).isIdle();
            quiet = idle ? quiet + 1 : 0;
            // The deadline is 30 s of wall-clock time, checked after every pass.
            if (System.currentTimeMillis() > deadline) throw new AssertionError("the app did not settle");
            try {
                // While busy it polls every 5 ms. While idle it waits 50 ms, so work posted late
                // by an executor thread shows up before the next check.
                Thread.sleep(idle ? 50 : 5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Signs in as demo/demo123 through the login form and settles on home. */
    public static void login(MainActivity activity) {
        settle();
        submit(activity, "demo", "demo123");
        // home stays null when the login request fails, for example with wrong credentials.
        if (activity.home == null) throw new AssertionError("home did not open after login");
    }

    public static void submit(MainActivity activity, String user, String password) {
        ((EditText) activity.rootLayout.findViewWithTag("login-user")).setText(user);
        ((EditText) activity.rootLayout.findViewWithTag("login-pass")).setText(password);
        activity.rootLayout.findViewWithTag("login-submit").performClick();
        // Settling here means the login response has been applied before the caller asserts.
        settle();
    }
}
