/*
 * Unit checks for small playback model types: ad break state lookup and equality, the empty
 * timeline and its holder, audio output detection as devices come and go, and assorted value and
 * event helpers. The audio test sets the ShadowAudioManager output device list before each watcher
 * callback, so the re-detection it triggers sees the new devices.
 */
package unnamed;

import static android.media.AudioFormat.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.media.AudioDeviceInfo;
import android.media.AudioManager;
import android.net.Uri;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.AudioDeviceInfoBuilder;
import org.robolectric.shadows.AudioProfileBuilder;
import org.robolectric.shadows.ShadowAudioManager;

@RunWith(RobolectricTestRunner.class)
public class PlaybackModelTest {

    /**
     * Builds a four-ad break with states 2, 1, 3 and lastState and a null second item, so a test
     * can vary only the last state.
     */
    private static AdBreak ads(int lastState, MediaItem item) {
        return new AdBreak(4, 0, new int[] {2, 1, 3, lastState}, new MediaItem[] {item, null, item, item}, new long[] {5, 6, 7, 8});
    }

    private static AudioDeviceInfo device(int encoding) {
        return AudioDeviceInfoBuilder.newBuilder().setType(AudioDeviceInfo.TYPE_HDMI)
                .setProfiles(List.of(AudioProfileBuilder.newBuilder().setFormat(encoding).build())).build();
    }

    @Test
    public void adBreakFindsPendingAdsAndComparesItsFields() {
        MediaItem item = new MediaItem(Uri.parse("http://ads/1.mp4"));
        AdBreak ads = ads(0, item);
        // With lastState 0: from -1, index 0 (state 2) is skipped and 1 (state 1) returned; from
        // 1, index 2 (state 3) is skipped and 3 returned; from 3 nothing follows, so the count 4
        // comes back.
        assertEquals(1, ads.nextPendingIndex(-1));
        assertEquals(3, ads.nextPendingIndex(1));
        assertEquals(4, ads.nextPendingIndex(3));
        assertEquals("http://ads/1.mp4", ads.uris[2].toString());
        MediaItem same = new MediaItem(Uri.parse("http://ads/1.mp4"));
        // Equality compares item URIs, not MediaItem instances: a separate item with the same URI
        // gives an equal break and hash.
        assertEquals(ads, ads(0, same));
        assertEquals(ads.hashCode(), ads(0, same).hashCode());
        assertNotEquals(ads, ads(4, item));
        // A count of 1 with a two-element item array is rejected.
        assertThrows(IllegalArgumentException.class, () -> new AdBreak(1, 0, new int[1], new MediaItem[2], null));
    }

    @Test
    public void emptyTimelineAndHolder() {
        PlaybackTimeline empty = new EmptyTimeline();
        assertEquals(0, empty.getWindowCount() + empty.getPeriodCount());
        TimelineSource source = new TimelineSource(empty);
        TimelineHolder holder = new TimelineHolder("m", source);
        // The holder keeps the timeline it saw at construction, so clearing the source field
        // afterwards does not change what it returns.
        source.timeline = null;
        assertSame(empty, holder.getTimeline());
    }

    @Test
    public void addedOrRemovedDevicesRedetectAudioSupport() {
        Context context = RuntimeEnvironment.getApplication();
        ShadowAudioManager audio = shadowOf(context.getSystemService(AudioManager.class));
        AudioOutputMonitor monitor = new AudioOutputMonitor(context, null, null);
        monitor.register();
        // With no output devices only 16-bit PCM is reported.
        assertEquals(Set.of(ENCODING_PCM_16BIT), monitor.support.encodings);
        AudioDeviceInfo hdmi = device(ENCODING_AC3);
        audio.setOutputDevices(List.of(hdmi));
        AudioDeviceWatcher watcher = new AudioDeviceWatcher(monitor);
        watcher.onAudioDevicesAdded(new AudioDeviceInfo[] {hdmi});
        assertEquals(Set.of(ENCODING_PCM_16BIT, ENCODING_AC3), monitor.support.encodings);
        // Marking the HDMI device as routed lets the removal callback show that a removed routed
        // device is forgotten before support is detected again.
        monitor.routedDevice = hdmi;
        audio.setOutputDevices(List.of());
        watcher.onAudioDevicesRemoved(new AudioDeviceInfo[] {hdmi});
        assertNull(monitor.routedDevice);
        assertEquals(Set.of(ENCODING_PCM_16BIT), monitor.support.encodings);
    }

    @Test
    public void unitKeysWrappedFailuresAndMediaEvents() {
        assertEquals(UnitKey.INSTANCE, new UnitKey());
        assertEquals(UnitKey.INSTANCE.hashCode(), new UnitKey().hashCode());
        IOException cause = new IOException("down");
        WrappedException failure = (WrappedException) MediaUtil.failure(cause);
        assertSame(cause, failure.getCause());
        assertEquals("java.io.IOException: down", failure.getMessage());
        PeriodRef ref = new PeriodRef();
        LoadInfo info = new LoadInfo();
        List<Object> event = new ArrayList<>();
        // StartupTask hands the listener the index from TrackInfo, then the period reference and
        // load info, in that order.
        new StartupTask(new TrackInfo(4), ref, info, 2).accept((MediaEventListener) (w, p, l) -> event.addAll(List.of(w, p, l)));
        assertEquals(List.of(4, ref, info), event);
    }
}
