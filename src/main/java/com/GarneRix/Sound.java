/*
 * Wraps a SoundPool keyed by caller-chosen indices. create must run before any other call, because
 * it builds the pool, the index-to-sound map and the audio manager. load registers each resource
 * once. play and playLoop scale volume to the music stream's current level. Looping stream ids are
 * kept so that stop, pause and resume can target them, and destroy unloads every sound and
 * releases the pool.
 */
package com.GarneRix;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;

public class Sound {
	private Context mContext;
	private SoundPool mSoundPool;
	private AudioManager mAudioManager;
	private HashMap<Integer, Integer> mSoundPoolMap;
	/**
	 * Holds the stream ids returned by playLoop; unlike the other maps, it exists from
	 * construction.
	 */
	private HashMap<Integer, Integer> mStreamMap = new HashMap<Integer, Integer>();

	public Sound(Context context ) {
	    mContext = context;
	}

	public void create(){
	    mSoundPool = new SoundPool(16, AudioManager.STREAM_MUSIC, 0);//maxStreams最多重放声音数
	    mSoundPoolMap = new HashMap<Integer, Integer>();
        mAudioManager = (AudioManager)mContext.getSystemService(Context.AUDIO_SERVICE);            
	}
	
	public void destroy(){
        if(mSoundPoolMap != null){
        	Collection<Integer> c = mSoundPoolMap.values();
        	Iterator<Integer> i = c.iterator();
        	while(i.hasNext()){
        		int soundID = i.next();
        		mSoundPool.unload(soundID);
        	}
        	mSoundPool.release();
            // Setting the map to null makes any later destroy call skip all of this.
            mSoundPoolMap = null;
        }  
	}
	
	public void load(int index, int resId){
	    // A repeated index is ignored, so the first resource loaded under it stays.
	    if(mSoundPoolMap.containsKey(index) == false)
	        mSoundPoolMap.put(index, mSoundPool.load(mContext, resId, 1));
	}

	public void play(int index){
	  //播放音乐使用AudioManager控制
	   float streamVolumeCurrent = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
	   float streamVolumeMax = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);        
	   // For example, a current level of 5 with a maximum of 15 gives a volume of about 0.33 on
	   // both channels.
	   float volume = streamVolumeCurrent/streamVolumeMax;        
	   // Loop count 0 plays the sound once, at priority 1 and normal rate.
	   mSoundPool.play(mSoundPoolMap.get(index), volume, volume, 1, 0, 1.0f);
		
	}

	public void playLoop(int index){
	  //循环播放音乐使用AudioManager控制
	   float streamVolumeCurrent = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);        
	   float streamVolumeMax = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);        
	   float volume = streamVolumeCurrent/streamVolumeMax;          
	   // Loop count -1 repeats the sound until it is stopped; the new stream id overwrites any
	   // earlier one stored for the same index.
	   mStreamMap.put(index, mSoundPool.play(mSoundPoolMap.get(index), volume, volume, 1, -1, 1.0f));
	}

	/**
	 * 停止播放
	 * @param index
	 */
	public void stop(int index){
	  // An index never passed to playLoop falls back to stream id 0, which play never returns for
	  // a sound that started.
	  mSoundPool.stop(mStreamMap.getOrDefault(index, 0));
	}
	
	public void pause(int index){
		mSoundPool.pause(mStreamMap.getOrDefault(index, 0));
	}
	
	public void resume(int index){
		mSoundPool.resume(mStreamMap.getOrDefault(index, 0));
	}
}
