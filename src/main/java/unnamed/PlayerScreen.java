/*
 * Runs one playback session. play builds a VideoView inside a PlayerOverlay, registers this object
 * for MediaPlayer callbacks, and starts the catalog's stream. Those callbacks become PlayerEvents
 * on the controller's bus, which the PlayerEventHandler added in the constructor receives. A
 * once-a-second tick passes the current position to a MainThreadTask through the TaskHolder.
 * close, set as the activity's back action, saves progress and navigates away. play must run
 * first, because run, showPosition, togglePause and close all use video, overlay and current.
 */
package unnamed;

import android.media.MediaPlayer;
import android.net.Uri;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.VideoView;

import com.jalrivik.tv.MainActivity;

import java.util.List;
import java.util.Locale;

/**
 * Plays a movie, an episode or a live channel in Android's VideoView, with the control bar on top.
 */
public final class PlayerScreen implements Runnable, MediaPlayer.OnPreparedListener,
        MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {
    public final MainActivity activity;
    public final PlayerController controller;
    public final TaskHolder taskHolder;
    /**
     * overlay, video and current are null until play assigns them.
     */
    public PlayerOverlay overlay;
    public VideoView video;
    public TimedItem current;
    /**
     * The activity's view generation at the time play ran; once activity.viewGeneration no longer
     * matches it, the tick stops reposting.
     */
    public int generation;

    public PlayerScreen(MainActivity activity) {
        this.activity = activity;
        controller = new PlayerController(new EventBus(this));
        taskHolder = new TaskHolder(new ScreenState(controller));
        controller.listeners.subscribers.add(new PlayerEventHandler(this));
    }

    public void play(CatalogItem item, long startMs) {
        activity.showScreen("player", false);
        generation = activity.viewGeneration;
        // Stored in microseconds: a resume point of 90000 ms becomes 90000000, and the seek below
        // divides it back to 90000 ms.
        current = new TimedItem(item, startMs * 1000);
        // The controller's current item marks this session as the live one until close clears it.
        controller.currentItem = current;
        video = new VideoView(activity);
        overlay = new PlayerOverlay(this, video, item.title);
        activity.contentLayout.addView(overlay, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        video.setOnPreparedListener(this);
        video.setOnCompletionListener(this);
        video.setOnErrorListener(this);
        video.setVideoURI(Uri.parse(activity.catalog.streamUrl(item)));
        // Only a stored position above zero seeks; VideoView applies it once prepared.
        if (current.startPositionUs > 0) {
            video.seekTo((int) (current.startPositionUs / 1000));
        }
        video.start();
        overlay.panel.setMode(2);
        overlay.panel.setFocus(22);
        // While the player is shown, BACK goes to close.
        activity.onBackAction = this::close;
        // The first tick runs one second after start, and run reposts itself from then on.
        activity.mainHandler.postDelayed(this, 1000);
    }

    /**
     * Once a second, while this screen is shown, posts the position as a task for the current item.
     */
    @Override
    public void run() {
        // Both checks end the loop: once the screen has been replaced or the activity destroyed,
        // nothing is reposted, so the tick never outlives this screen.
        if (activity.viewGeneration == generation && !activity.destroyed) {
            // The position is read now but handed over in a separate posted task tied to this
            // session's item.
            activity.mainHandler.post(new MainThreadTask(taskHolder, current, video.getCurrentPosition()));
            activity.mainHandler.postDelayed(this, 1000);
        }
    }

    public void showPosition(long positionMs) {
        // A duration of zero or less, such as before the duration is known, shows the position
        // alone.
        int duration = video.getDuration();
        overlay.panel.position.setText(duration > 0 ? time(positionMs) + " / " + time(duration) : time(positionMs));
    }

    static String time(long ms) {
        // Only whole seconds count: 3725000 ms is 3725 s, at least an hour, and prints 1:02:05,
        // while 125000 ms prints 02:05; Locale.ROOT keeps the digits ASCII on every device locale.
        long s = ms / 1000;
        return s >= 3600 ? String.format(Locale.ROOT, "%d:%02d:%02d", s / 3600, s / 60 % 60, s % 60)
                : String.format(Locale.ROOT, "%02d:%02d", s / 60, s % 60);
    }

    public void togglePause() {
        if (video.isPlaying()) {
            video.pause();
        } else {
            video.start();
        }
        // In both branches the panel is reset to the mode that play starts in.
        overlay.panel.setMode(2);
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        controller.listeners.sendEvent(PlayerEvent.PREPARED, new ListenerEvent(0));
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        controller.listeners.sendEvent(PlayerEvent.COMPLETED, new ListenerEvent(0));
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        // Returning true marks the error as handled, so MediaPlayer does not also call
        // onCompletion; the user sees the message and listeners get ERROR with the what code.
        activity.showMessage("Não foi possível reproduzir este conteúdo.");
        controller.listeners.sendEvent(PlayerEvent.ERROR, new ListenerEvent(what));
        return true;
    }

    /**
     * BACK: saves the position reached (not of a live channel), stops, and returns to the
     * details (an episode's series when the catalog has it), or home for a live channel.
     */
    public void close() {
        CatalogItem item = current.item;
        CatalogClient catalog = activity.catalog;
        // Live channels keep no resume point, and a zero position means nothing was watched; the
        // duration is clamped at 0 so an unknown negative value is never saved.
        if (!item.kind.equals("live") && video.getCurrentPosition() > 0) {
            catalog.store.saveProgress(item, catalog.profileId, video.getCurrentPosition(), Math.max(0, video.getDuration()));
        }
        // Cleared before stopPlayback, so anything the stop triggers already finds no current
        // item.
        controller.currentItem = null;
        video.stopPlayback();
        // Movies and series go back to their own details and live channels go home; an episode
        // starts with no target until its series is found below.
        CatalogItem back = item.kind.equals("live") || item.kind.equals("episode") ? null : item;
        if (item.kind.equals("episode")) {
            String seriesId = item.json.optString("series_id");
            // The series list may be absent and is then treated as empty; an episode whose series
            // is not found goes home.
            List<CatalogItem> series = catalog.itemsByType.get("series");
            for (CatalogItem candidate : series == null ? List.<CatalogItem>of() : series) {
                if (candidate.id.equals(seriesId)) {
                    back = candidate;
                    break;
                }
            }
        }
        if (back == null) {
            activity.openHome();
        } else {
            activity.openDetails(back);
        }
    }
}
