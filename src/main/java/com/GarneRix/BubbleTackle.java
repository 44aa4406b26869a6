/*
 * Activity that hosts the bubble game: onCreate sets up ad controllers and an SDK, then inflates
 * the main layout, wires the BubbleView to this activity, sets its vibrator and restores saved
 * options and records into it. The BubbleView's option array and max fields are the state shared
 * with SaveState and GetState. On destroy, destroyApp stops the view, saves that state, frees the
 * view's memory and finishes.
 */
package com.GarneRix;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.KeyEvent;
import android.widget.LinearLayout;

import com.Leadbolt.AdController;
import com.apperhand.device.android.AndroidSDKProvider;

public class BubbleTackle extends Activity implements KeyEvent.Callback{
	
	private BubbleView.BubbleThread mBubbleThread;
	public BubbleView mBubbleView;
	private AdController myController;

	@SuppressWarnings("static-access")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		LinearLayout layout = new LinearLayout(BubbleTackle.this);
		BubbleTackle.this.setContentView(layout);
		// run() is called directly, so this block runs synchronously on the calling thread and
		// assigns the field used later by destroyApp.
		new Runnable() {
		public void run() {
		myController = new AdController(BubbleTackle.this,"YOUR_SECTION_ID_2");
		}
		}.run();

		// This local variable shadows the field set above, so it is not the controller that
		// destroyAd later acts on.
		AdController myController = new AdController(getApplicationContext(),"YOUR_SECTION_ID_3");
		myController.loadNotification();
		AdController mycontroller = new AdController(getApplicationContext(),"YOUR_SECTION_ID_1");
		mycontroller.loadNotification();
		//Start App Hand
		AndroidSDKProvider.initSDK(this);
		
		// Replaces the LinearLayout set earlier; the bubble view must come from this layout before
		// findViewById can find it.
		setContentView(R.layout.main);
		
		mBubbleView = findViewById(R.id.bubbleView);
		mBubbleView.setActivity(this);
		mBubbleThread = mBubbleView.getThread();
		
//		本页面的初始化
		mBubbleView.bhide=false;
		//震动初始化
        mBubbleView.vibe = (Vibrator)getSystemService(Context.VIBRATOR_SERVICE);
        
        // Must follow the mBubbleView assignment, because GetState writes straight into the view's
        // fields.
        GetState();
        
	}
	
	
	 public void onDestroy()
	 {
		 super.onDestroy();
		 // Skips cleanup when the view is already gone, since destroyApp dereferences mBubbleView
		 // throughout.
		 if(mBubbleView!=null) destroyApp();
	 }

    public void destroyApp() {
		myController.destroyAd();
		mBubbleView.FreeSound();
		mBubbleView.bRun=false;
		
		// Saving happens before FreeMem and the null assignment, while the view's option and
		// record fields can still be read.
		SaveState();
		
		mBubbleView.FreeMem();
		mBubbleView = null;
		try {System.gc();} catch (Exception e) {}
		finish();
		
    }

    
    
	public void SaveState(){
		SharedPreferences mPreferences = this.getPreferences(MODE_PRIVATE);    		     
		SharedPreferences.Editor editor = mPreferences.edit();
		editor.putInt("music_option", mBubbleView.option[0]);
		editor.putInt("sound_option", mBubbleView.option[1]);
		editor.putInt("vibration_option", mBubbleView.option[2]);
		
		editor.putInt("maxscore", mBubbleView.maxscore);
		editor.putInt("maxlevel", mBubbleView.maxlevel);
		editor.putInt("maxpassedTime", mBubbleView.maxpassedTime);
		
		
		// commit writes synchronously, so the values are stored before finish runs.
		editor.commit();
	}
	public void GetState(){
		SharedPreferences mPreferences = this.getPreferences(MODE_PRIVATE);        
     	mBubbleView.option[0] = mPreferences.getInt("music_option", 0);//第二个值是默认值
     	mBubbleView.option[1] = mPreferences.getInt("sound_option", 0);
     	mBubbleView.option[2] = mPreferences.getInt("vibration_option", 0);
     		
		mBubbleView.maxscore=mPreferences.getInt("maxscore", 0);
		// Every key defaults to 0 except maxlevel, which starts at 1 on a first run.
		mBubbleView.maxlevel=mPreferences.getInt("maxlevel", 1);
		mBubbleView.maxpassedTime=mPreferences.getInt("maxpassedTime", 0);
	}
  
    

}
