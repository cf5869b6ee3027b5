/*
 * Drives the login form of a freshly launched MainActivity under Robolectric and checks what each
 * submission leaves behind: the home screen, the message view, the stored credentials and the
 * loaded catalog. openLogin runs before every test and launches and settles the activity, so the
 * form views exist before they are looked up by tag.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.jalrivik.tv.MainActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    MainActivity activity;

    @Before
    public void openLogin() {
        activity = TestApp.launch();
        TestApp.settle();
    }

    View view(String tag) {
        return activity.rootLayout.findViewWithTag(tag);
    }

    @Test
    public void rightPassword() throws Exception {
        TestApp.login(activity);
        // Credentials are stored encrypted: the raw string must not contain the user name, yet
        // decrypting it with the same cipher must yield JSON holding the typed password.
        String stored = activity.catalog.prefs.getString("credentials", "");
        assertFalse(stored.contains("demo"));
        assertEquals("demo123", new JSONObject(activity.catalog.cipher.decrypt(stored)).getString("password"));
        assertFalse(activity.catalog.itemsByType.get("movie").isEmpty());
    }

    @Test
    public void wrongPassword() {
        TestApp.submit(activity, "demo", "errada");
        assertNull(activity.home);
        assertEquals("Usuário ou senha inválidos.", ((TextView) view("login-message")).getText().toString());
        assertEquals("", activity.catalog.prefs.getString("credentials", ""));
    }

    @Test
    public void emptyField() {
        // An unchanged requestGeneration shows that the empty password was rejected before any
        // request was started.
        int request = activity.requestGeneration;
        TestApp.submit(activity, "demo", "");
        assertEquals(request, activity.requestGeneration);
        assertEquals("Informe o usuário e a senha, ou o endereço da lista M3U.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void remoteKeysMoveFocus() {
        View user = view("login-user");
        View pass = view("login-pass");
        assertTrue(user.hasFocus());
        // Remote-control arrows must move focus along the form: down from the user field to the
        // password, then right to the submit button.
        user.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_DOWN));
        assertTrue(pass.hasFocus());
        pass.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
        assertTrue(view("login-submit").hasFocus());
    }
}
