package jp.co.zenledex.bisque.lib;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;

/**
 * Keeps the game's audio state current: on a ringer-mode or volume change it stores the new ring
 * mode and music volume in BQJNIHelper, and tells native code when silent mode starts or ends.
 */
public class SoundStateReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // Broadcasts can arrive before the JNI helper is ready, and they are dropped then.
        if (!BQJNIHelper.isInitialized()) {
            return;
        }
        AudioManager mgr = BQJNIHelper.getAudioSvc();
        int lastRingMode = BQJNIHelper.getLastAudioRingMode();
        int ringMode = mgr.getRingerMode();
        // This is stored before the comparison, so the next broadcast compares against this one.
        BQJNIHelper.setLastAudioRingMode(ringMode);
        BQJNIHelper.setLastAudioVolume(mgr.getStreamVolume(AudioManager.STREAM_MUSIC));

        // A volume-only change stops here, after the stored volume is updated.
        if (ringMode == lastRingMode) {
            return;
        }
        if (BQJNIHelper.isAudioSilentMode()) {
            BQJNIHelper.enterAudioSilentMode();
        } else if (AudioManager.RINGER_MODE_SILENT == lastRingMode) {
            BQJNIHelper.leaveAudioSilentMode();
        }
    }
}
