package com.GarneRix;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Vibrator;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

public class BubbleView extends SurfaceView implements SurfaceHolder.Callback {
	//画面号即其背景图在pics中的下标
	static final int MENU=0,CONFIRM=1,OPTION=2,HELP=3,HELP1=4,SCORE=5,PLAY=6,INMENU=7,RESULT=8;
	static final int ON=9;
	static final int[] pics={R.drawable.menu0,R.drawable.confirm0,R.drawable.option0,R.drawable.help0,R.drawable.help1,
		R.drawable.score0,R.drawable.play00,R.drawable.gameinmenu0,R.drawable.gameresult00,R.drawable.option1,R.drawable.option2};
	static final int FPS=20;//每秒帧数
	Bitmap[] bmp=new Bitmap[pics.length];
	BubbleTackle act;
	BubbleThread t=new BubbleThread();
	Sound snd;//0音乐
	Vibrator vibe;
	Paint p=new Paint();
	boolean bRun=true,bhide;
	int[] option=new int[3];//音乐,音效,震动: 0开 1关
	int maxscore,maxlevel,maxpassedTime;
	int scr;

	public BubbleView(Context context,AttributeSet attrs){
		super(context,attrs);
		getHolder().addCallback(this);
		setFocusable(true);
		setFocusableInTouchMode(true);
		for(int i=0;i<pics.length;i++) bmp[i]=BitmapFactory.decodeResource(getResources(),pics[i]);
		snd=new Sound(context);
		snd.create();
		snd.load(0,R.raw.s0);
		p.setColor(Color.WHITE);
		p.setTextSize(20);
	}

	public void setActivity(BubbleTackle a){ act=a; }

	public BubbleThread getThread(){ return t; }

	class BubbleThread extends Thread{
		public void run(){
			while(bRun){
				if(!bhide){
					step();
					Canvas c=getHolder().lockCanvas();
					if(c!=null){
						Draw(c);
						getHolder().unlockCanvasAndPost(c);
					}
				}
				try{ sleep(1000/FPS); }catch(InterruptedException e){}
			}
		}
	}

	public void surfaceCreated(SurfaceHolder holder){
		bhide=false;
		if(t.getState()==Thread.State.NEW){
			t.start();
			music();
		}
	}

	public void surfaceChanged(SurfaceHolder holder,int format,int width,int height){}

	public void surfaceDestroyed(SurfaceHolder holder){
		bhide=true;
	}

	void music(){
		if(option[0]==0) snd.playLoop(0); else snd.stop(0);
	}

	public void FreeSound(){
		snd.stop(0);
		snd.destroy();
	}

	public void FreeMem(){
		try{ t.join(); }catch(InterruptedException e){}
		for(Bitmap b:bmp) b.recycle();
	}

	@Override
	public boolean onKeyDown(int keyCode,KeyEvent event){
		if(keyCode!=KeyEvent.KEYCODE_BACK) return super.onKeyDown(keyCode,event);
		synchronized(this){ scr=scr==MENU?CONFIRM:MENU; }
		return true;
	}

	@Override
	public boolean onTouchEvent(MotionEvent e){
		if(e.getAction()!=MotionEvent.ACTION_DOWN) return true;
		if(scr==CONFIRM&&e.getX()<getWidth()/2) act.destroyApp();//锁外调用: FreeMem等线程结束
		else touch((int)e.getX(),(int)e.getY());
		return true;
	}

	synchronized void touch(int x,int y){
		int w=getWidth(),h=getHeight();
		switch(scr){
		case MENU:
			scr=new int[]{PLAY,OPTION,HELP,SCORE,CONFIRM}[y*5/h];
			break;
		case OPTION:
			int i=y*4/h;
			if(i==3){ scr=MENU; break; }
			option[i]^=1;
			if(i==0) music();
			break;
		case HELP: scr=HELP1; break;
		default: scr=MENU;
		}
	}

	synchronized void step(){
	}

	synchronized void Draw(Canvas c){
		int w=getWidth(),h=getHeight();
		c.drawBitmap(bmp[scr],null,new Rect(0,0,w,h),null);
		if(scr==OPTION) for(int i=0;i<3;i++) c.drawBitmap(bmp[ON+option[i]],w*3/4,h*(2*i+1)/8-20,null);
		if(scr==SCORE) text(c,maxscore,maxlevel,maxpassedTime,h/2);
	}

	void text(Canvas c,int s,int l,int t,int y){
		c.drawText("Score "+s,20,y,p);
		c.drawText("Level "+l,20,y+24,p);
		c.drawText("Time "+t,20,y+48,p);
	}
}
