/*
 * Keeps one shared SoundPool and a map from small integer keys to loaded sound ids: keys 0 to 9
 * hold the digit sounds, and 10 and 11 hold the recognition start and success sounds. newInstance
 * or the constructor must create the pool before LoadSound runs, and LoadSound must run before
 * Play, which looks up the key and plays that sound once. release frees the pool and nulls the
 * field, so the next newInstance builds a new one.
 */
package la.dxxd.pm.utils;

import android.app.Activity;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;

import java.util.HashMap;

import la.dxxd.pm.R;

/**
 * 播放的声音的工具类
 */
public class PlaySoundUtil {
    private static SoundPool soundPool = null;
    private static HashMap<Integer, Integer> soundIds = new HashMap<>();
    public PlaySoundUtil() {
    	soundPool = newInstance();
    }
    
    public static SoundPool newInstance() {
		if (soundPool == null) {
			// Checks again inside the lock, so a thread that was waiting does not replace a pool
			// that another thread has just built.
			synchronized (SoundPool.class) {
				if (soundPool == null) {
					// API 21 and later configure the pool through SoundPool.Builder with
					// sonification attributes. Older versions use the constructor on the system
					// stream. Both branches allow up to 10 sounds at once.
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
						SoundPool.Builder builder = new SoundPool.Builder();
						AudioAttributes.Builder audioAttributesBuilder = new AudioAttributes.Builder();
						audioAttributesBuilder.setUsage(AudioAttributes.USAGE_ASSISTANCE_SONIFICATION);
						audioAttributesBuilder.setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION);
						AudioAttributes attr = audioAttributesBuilder.build();
						builder.setAudioAttributes(attr);
						builder.setMaxStreams(10);
						soundPool = builder.build();
					} else {
						soundPool = new SoundPool(10, AudioManager.STREAM_SYSTEM, 5);
					}
				}
			}
		}
		return soundPool;
	}

    /**
     * 初始化播放声音
     * @param activity 上下文信息
     */
    public static void LoadSound(Activity activity) 
    {
		// load returns its id before decoding finishes, so the sound becomes playable only after
		// the pool has finished loading it.
		soundIds.put(0, soundPool.load(activity, R.raw.zero, 1));
		soundIds.put(1, soundPool.load(activity, R.raw.one, 1));
		soundIds.put(2, soundPool.load(activity, R.raw.two, 1));
		soundIds.put(3, soundPool.load(activity, R.raw.three, 1));
		soundIds.put(4, soundPool.load(activity, R.raw.four, 1));
		soundIds.put(5, soundPool.load(activity, R.raw.five, 1));
		soundIds.put(6, soundPool.load(activity, R.raw.six, 1));
		soundIds.put(7, soundPool.load(activity, R.raw.seven, 1));
		soundIds.put(8, soundPool.load(activity, R.raw.eight, 1));
		soundIds.put(9, soundPool.load(activity, R.raw.nine, 1));
		soundIds.put(10, soundPool.load(activity, R.raw.bdspeech_recognition_start, 1));
		soundIds.put(11, soundPool.load(activity, R.raw.bdspeech_recognition_success, 1));
	}

    /**
     * 停止播放
     */
    public static void Stop(int streamId) {
        soundPool.stop(streamId);
    }

    /**
     * 开始放音
     */
    public static int Play(int soundKey) { 
        // Full volume on both channels, priority 0, no loop and normal rate 1.0. The returned
        // stream id is what Stop expects.
        return soundPool.play(soundIds.get(soundKey), 1.0F, 1.0F, 0, 0, 1.0F);
    }
    public static void release()
    {
        if(soundPool != null)
        {
            soundPool.release();
            // Nulling the field lets newInstance create a fresh pool later.
            soundPool = null;
        }
    }
}
