/*
 * Plays sound effects through one SoundPool, keyed by the game's own integers. initSounds must run
 * before addSound, and a key must be added before it is played. Each play stores its stream id
 * under the key; play-once and looped calls start nothing while an entry exists, and stopSound
 * stops that stream and clears the entry so the key can start again. Volume is the music stream's
 * current level plus an offset, over its maximum.
 */
package com.soldarex.android.asteroids;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

import java.util.HashMap;

public class SoundManager {

    private SoundPool mSoundPool;
    private HashMap<Integer, Integer> mSoundPoolMap;
    private HashMap<Integer, Integer> mSoundPoolLoopMap;
    private AudioManager  mAudioManager;
    private Context mContext;

    public void initSounds(Context theContext) {
        mContext = theContext;
        // At most four sounds play at once, on the music stream.
        mSoundPool = new SoundPool(4, AudioManager.STREAM_MUSIC, 0);
        mSoundPoolMap = new HashMap<Integer, Integer>();
        mSoundPoolLoopMap = new HashMap<Integer, Integer>();
        mAudioManager = (AudioManager)mContext.getSystemService(Context.AUDIO_SERVICE);
    }

    public void addSound(int index,int resId) {
        // index is the game's own sound key, mapped to the SoundPool sample id returned by load.
        mSoundPoolMap.put(index, mSoundPool.load(mContext, resId, 1));
    }

    public void playSound(int index,int volumeOffset) {
    	playSound(index,false,volumeOffset);
    }
	
    /**
     * With playonce true the sound plays only if no stream is stored for the key, and the entry
     * stays until stopSound, so later calls stay silent.
     */
    public void playSound(int index,boolean playonce, int volumeOffset) {
        // The volume passed on is the stream volume plus the offset, over the stream's maximum,
        // as SoundPool takes 0 to 1.
        int streamVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        float maxVolume = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        
        //Sound, left/right volume, priority, loop count (0 = once, -1 = forever), rate
        if (!playonce || mSoundPoolLoopMap.get(index) == null)
        	{
	        // Overwrites any stored stream id for the key. Example volume: level 10, offset -2,
	        // maximum 15 gives 8/15, about 0.53.
	        mSoundPoolLoopMap.put(index, mSoundPool.play(mSoundPoolMap.get(index),
	        		(streamVolume + volumeOffset) / maxVolume,
	        		(streamVolume + volumeOffset) / maxVolume,
	        		1, 0, 1f));
        	}
    }

    public void playLoopedSound(int index,int volumeOffset) {
        int streamVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        float maxVolume = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        // Loop count -1 repeats the sound until stopSound is called.
        if (mSoundPoolLoopMap.get(index) == null)
        	mSoundPoolLoopMap.put(index, mSoundPool.play(mSoundPoolMap.get(index),
        		(streamVolume + volumeOffset) / maxVolume,
        		(streamVolume + volumeOffset) / maxVolume, 1, -1, 1f));
    }

    public void stopSound(int index) {
    Integer loopStreamID;
    loopStreamID = mSoundPoolLoopMap.remove(index);
    if (loopStreamID != null)
    	mSoundPool.stop(loopStreamID);
    }
}
