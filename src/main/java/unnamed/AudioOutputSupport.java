/*
 * Works out the set of audio encodings the relevant outputs accept, taken from each device's audio
 * profiles.
 */
package unnamed;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.AudioDeviceInfo;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioProfile;

import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

/** The encodings the audio outputs take; 16-bit PCM always. */
public final class AudioOutputSupport {

    /**
     * A TreeSet keeps encodings sorted and merges duplicates reported by several devices or
     * profiles.
     */
    public final Set<Integer> encodings = new TreeSet<>();

    /**
     * Reads the routed device when there is one, else the devices the attributes are routed to,
     * else every output.
     */
    public static AudioOutputSupport detect(Context context, AudioAttributes attributes, AudioDeviceInfo routedDevice) {
        AudioManager audio = context.getSystemService(AudioManager.class);
        List<AudioDeviceInfo> devices = routedDevice != null ? List.of(routedDevice)
                : attributes != null ? audio.getAudioDevicesForAttributes(attributes)
                : Arrays.asList(audio.getDevices(AudioManager.GET_DEVICES_OUTPUTS));
        AudioOutputSupport support = new AudioOutputSupport();
        // Added before the devices are read, so the set is never empty, even when the device list
        // is.
        support.encodings.add(AudioFormat.ENCODING_PCM_16BIT);
        for (AudioDeviceInfo device : devices) {
            for (AudioProfile profile : device.getAudioProfiles()) {
                // Every profile's format is added whatever its sample rates or channel masks.
                support.encodings.add(profile.getFormat());
            }
        }
        return support;
    }
}
