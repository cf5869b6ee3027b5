/*
 * Listens for preference changes and, only for the support_config key, queues a settings refresh
 * on the root layout instead of running it inside the callback.
 */
package unnamed;

import android.content.SharedPreferences;

import com.jalrivik.tv.MainActivity;

/**
 * Refreshes the settings screen on the UI thread when "support_config" changes.
 */
public final class SupportConfigListener implements SharedPreferences.OnSharedPreferenceChangeListener {
    public final SettingsScreen settings;
    public final MainActivity activity;

    public SupportConfigListener(SettingsScreen settings, MainActivity activity) {
        this.settings = settings;
        this.activity = activity;
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
        // A null key also returns here, since equals on null is false.
        if (!"support_config".equals(key)) {
            return;
        }
        activity.rootLayout.post(new PostedAction(settings, 9));
    }
}
