// Start harness standing in for a TV and its remote (not a test): the stand-in backend (port
// -Dremote.port, 8089), UltraApp and MainActivity under Robolectric, the commands of -Dremote.commands=FILE.
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import com.jalrivik.tv.MainActivity;
import com.jalrivik.tv.UltraApp;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.Security;
import java.time.Duration;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ThreadPoolExecutor;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import stubs.backend.BackendServer;
import stubs.keystore.DeviceKeyStoreProvider;
import unnamed.IconDrawable;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land")
public final class RemoteHost {
    private Activity activity;
    private int toasts;

    @Test
    public void run() throws Exception {
        int port = Integer.getInteger("remote.port", 8089);
        BackendServer server = BackendServer.start(port);
        RuntimeEnvironment.getApplication().getSharedPreferences("catalog", 0).edit()
                .putString("base_url", "http://127.0.0.1:" + port + "/").commit();
        Security.removeProvider("AndroidKeyStore");
        Security.addProvider(new DeviceKeyStoreProvider());
        try {
            // The startup screen is printed while the catalog's threads are held, as on a slow network.
            CountDownLatch held = new CountDownLatch(1);
            for (int i = 0; i < 3; i++) ((UltraApp) RuntimeEnvironment.getApplication()).repository.executor.execute(() -> {
                try {
                    held.await();
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            });
            activity = Robolectric.buildActivity(MainActivity.class).setup().get();
            System.out.println("> início");
            show();
            held.countDown();
            settle();
            System.out.println("> (inicialização concluída)");
            show();
            for (String line : Files.readAllLines(Paths.get(System.getProperty("remote.commands")))) {
                if (line.isBlank() || line.startsWith("#")) continue;
                System.out.println("> " + line.trim());
                command(line.trim());
                show();
            }
        } finally {
            server.stop();
        }
    }

    /** The open dialog's window, else the activity's. */
    private View screen() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return (dialog != null && dialog.isShowing() ? dialog.getWindow() : activity.getWindow()).getDecorView();
    }

    private void command(String line) throws InterruptedException {
        String arg = line.replaceFirst("^\\S+\\s*", "");
        View focus = screen().findFocus();
        int code = KeyEvent.keyCodeFromString("KEYCODE_" + line);
        if (line.equals("wait")) {
            settle();
        } else if (line.startsWith("text ") && focus instanceof EditText) {
            ((EditText) focus).append(arg);
        } else if (line.startsWith("click ") && screen().findViewWithTag(arg) != null) {
            screen().findViewWithTag(arg).performClick();
        } else if (code != KeyEvent.KEYCODE_UNKNOWN) {
            boolean handled = screen().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
            screen().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
            // As on a device, an unhandled arrow moves the focus, or gives it to the screen's default view.
            int arrow = code - KeyEvent.KEYCODE_DPAD_UP;
            View next = handled || arrow < 0 || arrow > 3 ? null : focus == null ? screen()
                    : focus.focusSearch(new int[] {View.FOCUS_UP, View.FOCUS_DOWN, View.FOCUS_LEFT, View.FOCUS_RIGHT}[arrow]);
            if (next == screen()) next.restoreDefaultFocus();
            else if (next != null) next.requestFocus();
        } else {
            System.out.println("  (sem efeito)");
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    }

    /** Lets time pass until the main looper and the catalog executor stay idle for three checks (20 s at most). */
    private void settle() throws InterruptedException {
        ThreadPoolExecutor executor = (ThreadPoolExecutor) ((UltraApp) activity.getApplication()).repository.executor;
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        long end = System.currentTimeMillis() + 20_000;
        for (int quiet = 0; quiet < 3 && System.currentTimeMillis() < end;) {
            looper.idleFor(Duration.ofMillis(100));
            Thread.sleep(100);
            quiet = executor.getActiveCount() == 0 && executor.getQueue().isEmpty() && looper.isIdle() ? quiet + 1 : 0;
        }
    }

    private void show() {
        StringBuilder out = new StringBuilder();
        texts(activity.getWindow().getDecorView(), out);
        if (screen() != activity.getWindow().getDecorView()) texts(screen(), out.append("  Diálogo:\n"));
        if (ShadowToast.shownToastCount() > toasts) {
            toasts = ShadowToast.shownToastCount();
            out.append("  Toast: ").append(ShadowToast.getTextOfLatestToast()).append('\n');
        }
        View focus = screen().findFocus();
        System.out.println(out.append("  Foco: ").append(focus == null ? "nenhum" : focus.getClass().getSimpleName() + describe(focus)));
    }

    private static String describe(View view) {
        CharSequence text = view instanceof TextView ? ((TextView) view).getText() : view.getContentDescription();
        Drawable icon = view instanceof TextView ? ((TextView) view).getCompoundDrawables()[0] : null;
        if (icon instanceof IconDrawable) text = ((IconDrawable) icon).glyph + " " + text;
        return ((view.getTag() == null ? "" : " [" + view.getTag() + "]") + (text == null ? "" : " \"" + text + "\"")).replace('\n', ' ');
    }

    private static void texts(View view, StringBuilder out) {
        if (!view.isShown()) return;
        if (view instanceof TextView && ((TextView) view).length() > 0) out.append(' ').append(describe(view)).append('\n');
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) texts(((ViewGroup) view).getChildAt(i), out);
    }
}
