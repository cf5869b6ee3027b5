/*
 * The single activity that hosts every screen, built in code rather than from layouts. showScreen
 * clears the root and gives each screen a fresh contentLayout plus default BACK and MENU actions;
 * the screen methods then fill it. Blocking work runs through runTask on the catalog's executor,
 * tagged with the request and view generations current at the call, and comes back to the main
 * thread through mainHandler. At launch it tries the stored account in the background and falls
 * back to the login form, whose submit feeds the same startup path. A 30-second tick refreshes the
 * home clock while home is shown.
 */
package com.jalrivik.tv;

import android.app.Activity;
import android.graphics.Typeface;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.InputType;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.jalrivik.tv.input.LoginKeyboardController;

import java.io.IOException;
import java.util.Map;

import org.json.JSONObject;

import unnamed.Alerts;
import unnamed.BackgroundTask;
import unnamed.CatalogClient;
import unnamed.CatalogItem;
import unnamed.DeferredAction;
import unnamed.GameListScreen;
import unnamed.LabelView;
import unnamed.ResultCallback;
import unnamed.ResultConsumer;
import unnamed.StartupTask;
import unnamed.StatusRelay;
import unnamed.Ui;

public final class MainActivity extends Activity {
    /**
     * Text colour shared by titles, buttons and input fields.
     */
    private static final int LIGHT = -328449;

    /**
     * Taken from the application in onCreate, so UltraApp must have built its repository before
     * this activity starts.
     */
    public CatalogClient catalog;
    /**
     * Set in onDestroy and checked by Alerts before it builds a dialog.
     */
    public boolean destroyed;
    /** Raised by each runTask and each showScreen; a result of an older one is dropped. */
    public int requestGeneration;
    /**
     * Raised only by showScreen; runTask captures it with the request generation so a result can
     * be matched to the screen that asked for it.
     */
    public int viewGeneration;
    /**
     * Assigned the same FrameLayout as contentFrame in onCreate; it holds the background view at
     * index 0 and the current contentLayout.
     */
    public FrameLayout rootLayout;
    public FrameLayout contentFrame;
    /**
     * Replaced on every showScreen, so any reference kept from an earlier screen points at a
     * layout that is no longer attached.
     */
    public LinearLayout contentLayout;
    /**
     * Main-thread handler for the clock tick, task results and alerts; onDestroy removes
     * everything queued on it.
     */
    public Handler mainHandler;
    public TextView clockView;
    /**
     * Run on the first BACK press; showScreen resets it to openHome, and a null value lets the key
     * reach the default dispatch.
     */
    public Runnable onBackAction;
    /**
     * Null after every showScreen, so MENU passes through unless the screen sets an action.
     */
    public Runnable onMenuAction;
    /**
     * The bar most recently made by progressBar(); each call replaces it.
     */
    public ProgressBar progressBar;
    /**
     * Non-null only while the home screen is current; showScreen with any other name drops it.
     */
    public GameListScreen home;
    /** The login screen's message line, null on other screens. */
    private LabelView messageLabel;

    @Override
    protected void onCreate(Bundle state) {
        super.onCreate(state);
        catalog = ((UltraApp) getApplication()).repository;
        mainHandler = new Handler(Looper.getMainLooper());
        // Registers this activity so background code can raise dialogs through Alerts.
        Alerts.current = this;
        rootLayout = contentFrame = new FrameLayout(this);
        setContentView(rootLayout);
        // showScreen sets BACK to openHome, so the next line must come after it to make BACK leave
        // the app during startup.
        showScreen("startup", true);
        onBackAction = this::finish;
        contentLayout.setGravity(Gravity.CENTER);
        LabelView title = label("APLICATIVO", 40, Ui.accentColor);
        title.setTypeface(null, Typeface.BOLD);
        contentLayout.addView(title);
        // Must follow showScreen, because progressBar() adds to the contentLayout that showScreen
        // has just created.
        progressBar();
        // A stored "credentials" entry means an account was saved earlier, so only preparation is
        // announced rather than activation.
        LabelView status = addText(contentLayout, catalog.prefs.contains("credentials") ? "Preparando…"
                : "Verificando a ativação e preparando seu acesso…");
        StatusRelay relay = new StatusRelay(this, status, 4);
        StartupTask done = new StartupTask(this, progressBar, status, 3);
        // The stored account is tried off the main thread; relay carries its progress back to the
        // status line.
        runTask(() -> {
            try {
                return new StartupTask(this, relay, relay, 2).run();
            } catch (Exception e) {
                // A stored account that is refused, unreachable or unreadable leads to the login form.
                return e instanceof IOException && e.getMessage() != null ? e.getMessage() : "";
            }
        }, result -> {
            // A String result opens the login form with that text as its message; any other result
            // goes to done on the main thread.
            if (result instanceof String) showLogin((String) result);
            else done.accept(result);
        });
        // The first tick comes after 30 s and each tick schedules the next; onDestroy's
        // removeCallbacksAndMessages ends the chain.
        mainHandler.postDelayed(this::tick, 30_000);
    }

    private void tick() {
        // Only a visible home screen is redrawn; other screens leave home null or not visible.
        if (home != null && home.visible) home.updateClock();
        mainHandler.postDelayed(this::tick, 30_000);
    }

    @Override
    protected void onDestroy() {
        destroyed = true;
        // Also drops task results and alerts already posted, so none of them run against a
        // destroyed activity.
        mainHandler.removeCallbacksAndMessages(null);
        // Cleared only if still this instance, so a newer activity's registration is not undone.
        if (Alerts.current == this) Alerts.current = null;
        super.onDestroy();
    }

    /** BACK and MENU run the screen's actions; both the down and the up are consumed. */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        int code = event.getKeyCode();
        // Only BACK and MENU with a set action are taken over; every other key keeps the normal
        // dispatch.
        Runnable action = code == KeyEvent.KEYCODE_BACK ? onBackAction : code == KeyEvent.KEYCODE_MENU ? onMenuAction : null;
        if (action == null) return super.dispatchKeyEvent(event);
        // Acting on the first ACTION_DOWN alone stops a held key from repeating the action and the
        // ACTION_UP from running it a second time.
        if (event.getAction() == KeyEvent.ACTION_DOWN && event.getRepeatCount() == 0) action.run();
        // Returning true for the up as well keeps the platform's own BACK handling from finishing
        // the activity.
        return true;
    }

    public LinearLayout row() {
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        return layout;
    }

    public LinearLayout column() {
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        return layout;
    }

    public LabelView label(String text, int sizeSp, int color) {
        LabelView view = new LabelView(this);
        view.setText(text);
        view.setTextSize(sizeSp);
        view.setTextColor(color);
        return view;
    }

    public LabelView addText(LinearLayout parent, String text) {
        // Secondary text is 15 sp with 4 dp above and below.
        LabelView view = label(text, 15, -4404250);
        view.setPadding(0, Ui.dp(this, 4), 0, Ui.dp(this, 4));
        parent.addView(view);
        return view;
    }

    public Button addButton(LinearLayout parent, String text, View.OnClickListener listener) {
        Button button = new Button(this);
        button.setText(text);
        button.setTextColor(LIGHT);
        // Keeps the caption exactly as given instead of the platform's upper-case default.
        button.setAllCaps(false);
        // Buttons must take focus for D-pad navigation, which also selects the focused background
        // below.
        button.setFocusable(true);
        StateListDrawable background = new StateListDrawable();
        // The focused state is added first because a StateListDrawable uses the first state set
        // that matches; the empty set on the next line matches every state and so must be last.
        background.addState(new int[]{android.R.attr.state_focused}, Ui.roundedBox(Ui.dp(this, 8), -12097152, Ui.accentColor));
        background.addState(new int[0], Ui.roundedBox(Ui.dp(this, 8), -14605004, -11063243));
        button.setBackground(background);
        button.setOnClickListener(listener);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // 6 dp above and below and 10 dp to the right keep buttons in a row apart.
        params.setMargins(0, Ui.dp(this, 6), Ui.dp(this, 10), Ui.dp(this, 6));
        parent.addView(button, params);
        return button;
    }

    /**
     * Starts a new screen: the root gets a background (child 0) and an empty contentLayout. BACK
     * goes home and MENU does nothing until the screen sets them.
     */
    public void showScreen(String name, boolean padded) {
        // A result from a task started on the previous screen now carries an older view generation
        // than the current one.
        viewGeneration++;
        // The home screen is let go when any other screen replaces it, which also stops the clock
        // tick from updating it.
        if (home != null && !name.equals("home")) {
            home.visible = false;
            home = null;
        }
        // Cleared so showMessage does not write into a label from a screen that is gone.
        messageLabel = null;
        // Removing every child discards the previous screen in full before the background goes in
        // as child 0.
        rootLayout.removeAllViews();
        View background = new View(this);
        background.setBackgroundColor(-16250868);
        rootLayout.addView(background, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        contentLayout = column();
        int pad = padded ? Ui.dp(this, 28) : 0;
        // Vertical padding is half the horizontal: padded gives 28 dp at the sides and 14 dp at
        // top and bottom, unpadded gives none.
        contentLayout.setPadding(pad, pad / 2, pad, pad / 2);
        rootLayout.addView(contentLayout, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        onBackAction = this::openHome;
        onMenuAction = null;
    }

    public void showMessage(String text) {
        if (messageLabel != null) messageLabel.setText(text);
        // The toast is shown on every screen, with or without a message label.
        Toast.makeText(this, text, Toast.LENGTH_LONG).show();
    }

    public void openHome() {
        // The old instance is marked hidden before being replaced, so the clock stops updating it.
        if (home != null) home.visible = false;
        // A fresh screen is built on each call; nothing of the previous home screen is reused.
        home = new GameListScreen(this);
        home.buildHomeLayout();
    }

    public void showLogin(String message) {
        showScreen("login", true);
        // With no account signed in there is no home to return to, so BACK leaves the app.
        onBackAction = this::finish;
        contentLayout.setGravity(Gravity.CENTER);
        LabelView title = label("Entre na sua conta", 28, LIGHT);
        title.setTypeface(null, Typeface.BOLD);
        contentLayout.addView(title);
        EditText user = field("Usuário", "login-user", InputType.TYPE_CLASS_TEXT);
        contentLayout.addView(user, new LinearLayout.LayoutParams(Ui.dp(this, 420), ViewGroup.LayoutParams.WRAP_CONTENT));
        LinearLayout line = row();
        contentLayout.addView(line, new LinearLayout.LayoutParams(Ui.dp(this, 420), ViewGroup.LayoutParams.WRAP_CONTENT));
        EditText pass = field("Senha", "login-pass", InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        // Width 0 with weight 1 lets the password field take whatever width the button leaves on
        // the 420 dp row.
        line.addView(pass, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        // The click listener is attached below, once the fields, bar and status it reads all
        // exist.
        Button submit = addButton(line, "ENTRAR", null);
        submit.setTag("login-submit");
        addText(contentLayout, "Usar lista M3U? Peça ao suporte o endereço da sua lista.");
        EditText more = field("Endereço da lista M3U", "login-more", InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_URI);
        contentLayout.addView(more, new LinearLayout.LayoutParams(Ui.dp(this, 420), ViewGroup.LayoutParams.WRAP_CONTENT));
        ProgressBar bar = progressBar();
        // INVISIBLE rather than GONE keeps the bar's space, so showing it during sign-in does not
        // shift the layout.
        bar.setVisibility(View.INVISIBLE);
        LabelView status = addText(contentLayout, message);
        status.setTag("login-message");
        messageLabel = status;
        submit.setOnClickListener(view -> {
            String name = user.getText().toString().trim();
            // The password is not trimmed, so leading or trailing spaces stay part of it.
            String secret = pass.getText().toString();
            String m3u = more.getText().toString().trim();
            // A playlist address alone is enough; without one both username and password are
            // needed. For example, user "a" with an empty password and no address is stopped here.
            if (m3u.isEmpty() && (name.isEmpty() || secret.isEmpty())) {
                showMessage("Informe o usuário e a senha, ou o endereço da lista M3U.");
                return;
            }
            bar.setProgress(0);
            bar.setVisibility(View.VISIBLE);
            status.setText("Entrando…");
            // The keys match those CatalogClient.applyAccount reads; the values come from toString
            // and are never null, which Map.of requires.
            JSONObject account = new JSONObject(Map.of("username", name, "password", secret, "m3u", m3u));
            // Each press starts a new request, so only the latest sign-in's result is acted on.
            runTask(new StartupTask(this, account, status, 0), new StartupTask(this, bar, status, 3));
        });
        LoginKeyboardController.install(user, pass, submit, more);
        // D-pad focus starts on the username field.
        user.requestFocus();
    }

    private EditText field(String hint, String tag, int type) {
        EditText field = new EditText(this);
        field.setHint(hint);
        field.setTag(tag);
        field.setInputType(type);
        // Single-line fields keep Enter from adding a newline.
        field.setSingleLine(true);
        field.setTextColor(LIGHT);
        field.setHintTextColor(-7566196);
        return field;
    }

    private ProgressBar progressBar() {
        progressBar = new ProgressBar(this, null, android.R.attr.progressBarStyleHorizontal);
        // A maximum of 5 lets the catalog's final startup step, series at step 5, fill the bar.
        progressBar.setMax(5);
        contentLayout.addView(progressBar, new LinearLayout.LayoutParams(Ui.dp(this, 420), ViewGroup.LayoutParams.WRAP_CONTENT));
        return progressBar;
    }

    /** The details screen of an item: panel info for movies and series, the item's own data otherwise. */
    public void openDetails(CatalogItem item) {
        showScreen("details", true);
        LabelView loading = addText(contentLayout, "Carregando detalhes…");
        runTask(() -> {
            boolean movie = item.kind.equals("movie");
            // Items with their own playlist URL, and kinds other than movie and series, get an
            // empty object without any request. For example, a live channel resolves to {} at
            // once.
            if (!item.json.optString("url").isEmpty() || !movie && !item.kind.equals("series")) return new JSONObject();
            // Panel details are served from the response cache for up to an hour, and the matching
            // info action and id parameter are chosen by kind.
            return new JSONObject(catalog.fetch(movie ? "get_vod_info" : "get_series_info",
                    movie ? "vod_id" : "series_id", item.id, false, 3_600_000));
        }, new StartupTask(this, loading, item));
    }

    /** Runs task on the catalog executor; the result or failure comes back through DeferredAction. */
    public void runTask(BackgroundTask task, ResultCallback callback) {
        // Both generations are read on the calling thread before queuing, so later screen changes
        // cannot alter what this request is tagged with.
        int request = ++requestGeneration;
        int view = viewGeneration;
        ResultConsumer consumer = new ResultConsumer(this, callback);
        catalog.executor.execute(() -> {
            DeferredAction action;
            try {
                // The last argument tells a returned value (0) from a thrown exception (1); every
                // outcome, failures included, is posted back.
                action = new DeferredAction(this, request, view, consumer, task.run(), 0);
            } catch (Exception e) {
                action = new DeferredAction(this, request, view, consumer, e, 1);
            }
            // Delivery always happens on the main thread, where the callback may touch views.
            mainHandler.post(action);
        });
    }

    /** Adds v to stage at x, y with size w, h, all fractions of width and height. */
    public static void placeView(FrameLayout stage, View v, float x, float y, float w, float h, int width, int height) {
        // Fractions are multiplied by the stage size and rounded: on a 1920 px width, x = 0.1 and
        // w = 0.25 give a left margin of 192 px and a width of 480 px.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(Math.round(w * width), Math.round(h * height));
        params.leftMargin = Math.round(x * width);
        params.topMargin = Math.round(y * height);
        stage.addView(v, params);
    }
}
