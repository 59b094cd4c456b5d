package wedo.widemouth.note.util;

import android.content.Context;
import android.media.SoundPool;
import android.os.Vibrator;

import wedo.widemouth.note.WeDoApplication;

public class MediaUtil {
    public static void playSoundRes(int resId) {
        SoundPool soundPool = new SoundPool.Builder().build();
        int soundId = soundPool.load(WeDoApplication.getContext(), resId, 1);
        // play is deferred until loading completes, because a sample cannot sound before then.
        // Volume is 0.6 on both channels, with no loop and normal rate.
        soundPool.setOnLoadCompleteListener((loadedPool, sampleId, status) -> {
            soundPool.play(soundId, 0.6f, 0.6f, 1, 0, 1);
        });
    }

    public static void playVibrate(long duration) {
        Vibrator vibrator = (Vibrator) WeDoApplication.getContext().getSystemService(Context.VIBRATOR_SERVICE);
        vibrator.vibrate(duration);
    }
}
