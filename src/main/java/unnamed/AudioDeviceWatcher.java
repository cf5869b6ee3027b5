package unnamed;

import android.media.AudioDeviceCallback;
import android.media.AudioDeviceInfo;

/**
 * Refreshes the owner's audio output support when devices are added or removed.
 */
public final class AudioDeviceWatcher extends AudioDeviceCallback {

  public final AudioOutputMonitor owner;

  public AudioDeviceWatcher(AudioOutputMonitor owner) {
    this.owner = owner;
  }

  @Override
  public void onAudioDevicesAdded(AudioDeviceInfo[] addedDevices) {
    // Support is detected again with the current routed device whenever any device is added.
    owner.onOutputsChanged(AudioOutputSupport.detect(owner.context, owner.attributes, owner.routedDevice));
  }

  @Override
  public void onAudioDevicesRemoved(AudioDeviceInfo[] removedDevices) {
    // Clear our reference to the selected device if it was removed.
    if (CommonUtil.contains(removedDevices, owner.routedDevice)) {
      owner.routedDevice = null;
    }
    // Runs after the reference is cleared, so a removed device is never passed to detection.
    owner.onOutputsChanged(AudioOutputSupport.detect(owner.context, owner.attributes, owner.routedDevice));
  }
}
