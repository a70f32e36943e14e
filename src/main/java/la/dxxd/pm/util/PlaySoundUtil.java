/*
 * Plays short prompt sounds through one SoundPool kept in a static field and shared by every
 * caller. newInstance, which the constructor also calls, builds the pool lazily under a lock.
 * LoadSound then loads each sample and records its pool id under a small integer key, and Play
 * looks a key up and returns a stream id that Stop accepts. release frees the pool and clears the
 * field. The pool must exist before LoadSound, Play or Stop run, or they throw
 * NullPointerException.
 */
package la.dxxd.pm.util;

import android.app.Activity;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;

import java.util.HashMap;

import la.dxxd.pm.R;

public class PlaySoundUtil {
    private static SoundPool soundPool = null;

    /**
     * Maps the keys 0 to 11 used by Play to the sample ids SoundPool.load returned. release does
     * not clear it, so LoadSound must run again on a new pool, because sample ids belong to the
     * pool that loaded them.
     */
    private static HashMap<Integer, Integer> soundIds = new HashMap<>();

    public PlaySoundUtil(){
        soundPool = newInstance();
    }

    /**
     * Double-checked locking: the outer null test skips the lock once the pool exists, and the
     * inner test stops a thread that waited on the lock from building a second pool.
     */
    public static SoundPool newInstance(){
        if (soundPool == null){
            synchronized (SoundPool.class){
                if (soundPool == null){
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        SoundPool.Builder builder = new SoundPool.Builder();
                        AudioAttributes.Builder audioAttrBuilder = new AudioAttributes.Builder();
                        audioAttrBuilder.setUsage(AudioAttributes.USAGE_ASSISTANCE_SONIFICATION);
                        audioAttrBuilder.setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION);
                        builder.setAudioAttributes(audioAttrBuilder.build());
                        builder.setMaxStreams(10);
                        soundPool = builder.build();
                    } else {
                        // Before Lollipop the builder is unavailable, so the older constructor is
                        // used, with the same limit of 10 streams, on the system stream.
                        soundPool = new SoundPool(10, AudioManager.STREAM_SYSTEM,5);
                    }
                }
            }
        }
        return soundPool;
    }


    // 加载提示音，键为播放时使用的编号
    public static void LoadSound(Activity activity) {
        // SoundPool loads asynchronously, so a Play issued right after this may find the sample
        // not ready yet.
        soundIds.put(0, soundPool.load(activity, R.raw.stdin_16k, 1));
        soundIds.put(1, soundPool.load(activity, R.raw.deny_16k, 1));
        soundIds.put(2, soundPool.load(activity, R.raw.start_16k, 1));
        soundIds.put(3, soundPool.load(activity, R.raw.startingrecharge_16k, 1));
        soundIds.put(4, soundPool.load(activity, R.raw.condense_16k, 1));
        soundIds.put(5, soundPool.load(activity, R.raw.compress_16k, 1));
        soundIds.put(6, soundPool.load(activity, R.raw.stop_16k, 1));
        soundIds.put(7, soundPool.load(activity, R.raw.recoverystop_16k, 1));
        soundIds.put(8, soundPool.load(activity, R.raw.discharged_16k, 1));
        soundIds.put(9, soundPool.load(activity, R.raw.stdout_16k, 1));
        soundIds.put(10, soundPool.load(activity, R.raw.back_16k, 1));
        soundIds.put(11, soundPool.load(activity, R.raw.banloading_16k, 1));
    }

    /**
     * streamId is the stream id returned by Play, not a key of soundIds.
     */
    public static void Stop(int streamId){
        soundPool.stop(streamId);
    }

    public static int Play(int key){
        // key must be a key stored by LoadSound. Both volumes are 1, priority is 0, loop 0
        // plays the sound once, and rate 1 is normal speed.
        return soundPool.play(soundIds.get(key), 1, 1, 0, 0, 1);
    }

    public static void release(){
        if (soundPool != null){
            soundPool.release();
            soundPool = null;
        }
    }
}
