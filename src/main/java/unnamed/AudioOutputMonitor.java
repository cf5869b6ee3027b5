/*
 * Tracks which audio encodings the current output accepts. register subscribes an
 * AudioDeviceWatcher to device changes and runs a first detection at once, so support is set as
 * soon as register returns; onOutputsChanged stores each newer result.
 */
package unnamed;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.AudioDeviceInfo;
import android.media.AudioManager;

/** Keeps the audio output support current while devices come and go. */
public final class AudioOutputMonitor {

    public final Context context;
    public final AudioAttributes attributes;
    public AudioDeviceInfo routedDevice;
    /**
     * Null until register has run.
     */
    public AudioOutputSupport support;

    public AudioOutputMonitor(Context context, AudioAttributes attributes, AudioDeviceInfo routedDevice) {
        this.context = context;
        this.attributes = attributes;
        this.routedDevice = routedDevice;
    }

    /** Device callbacks arrive on the main thread. */
    public void register() {
        context.getSystemService(AudioManager.class).registerAudioDeviceCallback(new AudioDeviceWatcher(this), null);
        // The first detection does not wait for a device change.
        onOutputsChanged(AudioOutputSupport.detect(context, attributes, routedDevice));
    }

    public void onOutputsChanged(AudioOutputSupport support) {
        this.support = support;
    }
}
