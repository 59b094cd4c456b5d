package wedo.widemouth.note.util;

import android.content.Context;
import android.media.SoundPool;
import android.os.Vibrator;

import wedo.widemouth.note.WeDoApplication;

public class MediaUtil {
    // One pool plays every sound, so no pool is left behind unreleased.
    static SoundPool soundPool = new SoundPool.Builder().build();

    public static void playSoundRes(int resId) {
        soundPool.load(WeDoApplication.getContext(), resId, 1);
        // play is deferred until loading completes, because a sample cannot sound before then.
        // Volume is 0.6 on both channels, with no loop and normal rate. A playing sample sounds
        // to its end once unloaded, so the pool keeps no sample.
        soundPool.setOnLoadCompleteListener((loadedPool, sampleId, status) -> {
            loadedPool.play(sampleId, 0.6f, 0.6f, 1, 0, 1);
            loadedPool.unload(sampleId);
        });
    }

    public static void playVibrate(long duration) {
        Vibrator vibrator = (Vibrator) WeDoApplication.getContext().getSystemService(Context.VIBRATOR_SERVICE);
        vibrator.vibrate(duration);
    }
}
