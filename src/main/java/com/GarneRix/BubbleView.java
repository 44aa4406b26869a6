/*
 * Runs the arrow-and-balloon game on a SurfaceView. A background thread calls step() and then
 * Draw() about every 50 ms, while the touch and back-key handlers change the screen number scr or
 * fire arrows. step, Draw, touch and the back-key switch all hold the view's lock, so scr and the
 * game lists change only between whole frames. scr is also the index of that screen's background
 * in pics, and the game lists are moved and drawn only while scr is PLAY.
 */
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

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Random;

public class BubbleView extends SurfaceView implements SurfaceHolder.Callback {
	//画面号即其背景图在pics中的下标
	static final int MENU=0,CONFIRM=1,OPTION=2,HELP=3,HELP1=4,SCORE=5,PLAY=6,INMENU=7,RESULT=8;
	/**
	 * ON is the image for a switch that is on and ON+1 the image for one that is off; BALLOON+kind
	 * gives good balloons 16-19, and adding 4 gives bad ones 20-23.
	 */
	static final int ON=9,BALLISTA=11,ARROW=12,PLANK=13,BURST=14,LOG=15,BALLOON=16,POP=24;
	static final int[] pics={R.drawable.menu0,R.drawable.confirm0,R.drawable.option0,R.drawable.help0,R.drawable.help1,
		R.drawable.score0,R.drawable.play00,R.drawable.gameinmenu0,R.drawable.gameresult00,R.drawable.option1,R.drawable.option2,
		R.drawable.play01,R.drawable.play02,R.drawable.play03,R.drawable.play04,R.drawable.play05,//弩,箭,木板,木板爆炸,木头
		R.drawable.play06,R.drawable.play07,R.drawable.play08,R.drawable.play09,//好气球kind0-3
		R.drawable.play10,R.drawable.play11,R.drawable.play12,R.drawable.play13,R.drawable.play14};//坏气球kind0-3,气球爆炸
	static final int FPS=20,EF=8;//每秒帧数,效果帧数
	Bitmap[] bmp=new Bitmap[pics.length];
	BubbleTackle act;
	BubbleThread t=new BubbleThread();
	Sound snd;//0音乐 1射箭 2气球 3木板
	Vibrator vibe;
	Paint p=new Paint();
	Random rnd=new Random();
	boolean bRun=true,bhide;
	int[] option=new int[3];//音乐,音效,震动: 0开 1关
	int maxscore,maxlevel,maxpassedTime;
	/**
	 * passedTime is in whole seconds and derived from frames; deg is the ballista's last aim, and
	 * 90 points straight up.
	 */
	int scr,score,level,passedTime,frames,deg;
	ballista bal;
	ArrayList<Arrow> arrows=new ArrayList<Arrow>();
	ArrayList<balloon> balloons=new ArrayList<balloon>();
	ArrayList<Block> blocks=new ArrayList<Block>();
	ArrayList<Wood> woods=new ArrayList<Wood>();

	public BubbleView(Context context,AttributeSet attrs){
		super(context,attrs);
		getHolder().addCallback(this);
		setFocusable(true);
		setFocusableInTouchMode(true);
		for(int i=0;i<pics.length;i++) bmp[i]=BitmapFactory.decodeResource(getResources(),pics[i]);
		snd=new Sound(context);
		snd.create();
		snd.load(0,R.raw.s0);
		snd.load(1,R.raw.s1);
		snd.load(2,R.raw.s2);
		snd.load(3,R.raw.s3);
		p.setColor(Color.WHITE);
		p.setTextSize(20);
	}

	public void setActivity(BubbleTackle a){ act=a; }

	public BubbleThread getThread(){ return t; }

	class BubbleThread extends Thread{
		public void run(){
			// The sleep is a fixed 1000/FPS = 50 ms after the work, so frames come a little slower
			// than 20 per second; while hidden, the loop only sleeps.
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
		// A Thread can be started only once, so when the surface is recreated the same thread just
		// resumes once bhide is cleared.
		if(t.getState()==Thread.State.NEW){
			t.start();
			music();
		}
	}

	public void surfaceChanged(SurfaceHolder holder,int format,int width,int height){}

	public void surfaceDestroyed(SurfaceHolder holder){
		bhide=true;
		// Leaving mid-game parks the game on the in-game menu, so it waits instead of running
		// unseen.
		if(scr==PLAY) scr=INMENU;
	}

	void music(){
		if(option[0]==0) snd.playLoop(0); else snd.stop(0);
	}

	void effect(int i){
		if(option[1]==0) snd.play(i);
	}

	public void FreeSound(){
		snd.stop(0);
		snd.destroy();
	}

	public void FreeMem(){
		// Draw must not use recycled bitmaps, so this waits for the loop to end; bRun must already
		// be false, or join never returns.
		try{ t.join(); }catch(InterruptedException e){}
		for(Bitmap b:bmp) b.recycle();
	}

	@Override
	public boolean onKeyDown(int keyCode,KeyEvent event){
		if(keyCode!=KeyEvent.KEYCODE_BACK) return super.onKeyDown(keyCode,event);
		// The menu goes to the exit confirm, play goes to the in-game menu, and every other screen
		// returns to the menu; the lock stops scr changing in the middle of a step or frame.
		synchronized(this){ scr=scr==MENU?CONFIRM:scr==PLAY?INMENU:MENU; }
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
			// Splits the height into five equal bands from top to bottom: with h=800 and y=500,
			// 2500/800=3 gives SCORE; y is below h, so the index stays 0-4.
			scr=new int[]{PLAY,OPTION,HELP,SCORE,CONFIRM}[y*5/h];
			if(scr==PLAY) newGame();
			break;
		case OPTION:
			int i=y*4/h;
			if(i==3){ scr=MENU; break; }
			// XOR flips 0 (on) and 1 (off); only music has to change at once, because effects and
			// vibration are read when they are used.
			option[i]^=1;
			if(i==0) music();
			break;
		case HELP: scr=HELP1; break;
		case INMENU: scr=y<h/2?PLAY:MENU; break;
		case PLAY:
			// The bottom 40 px is the ballista strip and fires nothing.
			if(y>=h-40) break;
			Arrow a=new Arrow();
			a.x=w/2;
			a.y=h-20;
			a.speed=12;
			// Angle from the ballista at (w/2,h-20) to the tap, with screen y flipped so up is
			// positive: a tap 100 px right and 100 px above gives atan2(100,100)=45.
			a.degree=deg=(int)Math.round(Math.toDegrees(Math.atan2(h-20-y,x-w/2)));
			arrows.add(a);
			bal.shotcount++;
			effect(1);
			break;
		default: scr=MENU;
		}
	}

	void newGame(){
		arrows.clear(); balloons.clear(); blocks.clear(); woods.clear();
		bal=new ballista();
		score=passedTime=frames=0;
		level=1;
		deg=90;
	}

	int radius(balloon b){ return b.bsmall?12:24; }
	Rect rect(Block k){ return new Rect(k.x,k.y,k.x+60,k.y+12); }
	Rect rect(Wood o){ return new Rect(o.x,o.y,o.x+80,o.y+16); }

	synchronized void step(){
		if(scr!=PLAY) return;
		int w=getWidth(),h=getHeight();
		boolean over=false;
		// frames counts only PLAY steps, so every 20 of them add 1 second.
		passedTime=++frames/FPS;
		// The spawn chance per frame is (level+1)/60, for example 2 in 60 at level 1.
		if(rnd.nextInt(60)<=level){
			balloon b=new balloon();
			b.bsmall=rnd.nextInt(3)==0;
			b.bbad=rnd.nextInt(4)==0;
			b.kind=rnd.nextInt(4);
			// Keeps the radius-24 balloon inside the width; the width must exceed 48, or nextInt
			// throws.
			b.x=24+rnd.nextInt(w-48);
			b.y=h;
			b.speed=1+level;
			balloons.add(b);
		}
		if(rnd.nextInt(200)==0){
			Block k=new Block();
			k.x=rnd.nextInt(w-60);
			k.y=-12;
			k.speed=1;
			blocks.add(k);
		}
		if(rnd.nextInt(150)==0){
			Wood o=new Wood();
			o.speed=rnd.nextBoolean()?1:-1;
			// A log enters from the edge it moves away from, starting fully out of view.
			o.x=o.speed>0?-80:w;
			o.y=rnd.nextInt(h/2-16);
			woods.add(o);
		}
		for(Iterator<Wood> i=woods.iterator();i.hasNext();){
			Wood o=i.next();
			o.x+=o.speed;
			if(o.x<-80||o.x>w) i.remove();
		}
		for(Iterator<balloon> i=balloons.iterator();i.hasNext();){
			balloon b=i.next();
			// A popped balloon stays to show its burst image until effecttime passes EF, which
			// takes 9 frames; a live one goes once its center is 24 px above the top.
			if(b.bcrush){ if(++b.effecttime>EF) i.remove(); }
			else if((b.y-=b.speed)<-24) i.remove();
		}
		for(Iterator<Block> i=blocks.iterator();i.hasNext();){
			Block k=i.next();
			if(k.bcrush){ if(++k.effecttime>EF) i.remove(); }
			else if((k.y+=k.speed)+12>=h-40) over=true;
		}
		for(Iterator<Arrow> i=arrows.iterator();i.hasNext();){
			Arrow a=i.next();
			double r=Math.toRadians(a.degree);
			a.flytime++;
			if(a.bwood) a.x+=a.speed;
			else{
				a.x+=Math.round(a.speed*Math.cos(r));
				a.y-=Math.round(a.speed*Math.sin(r));
			}
			// The drill point, 20 px ahead along the flight direction, is the point hit tests.
			a.drillx=a.x+(int)Math.round(20*Math.cos(r));
			a.drilly=a.y-(int)Math.round(20*Math.sin(r));
			// hit resets flytime to 0 for an arrow stuck in a plank, so the arrow goes on the same
			// frame as the plank's burst.
			if(a.x<0||a.x>w||a.y<0||a.y>h||a.bblock&&a.flytime>EF) i.remove();
			else if(!a.bwood&&!a.bblock) hit(a);
		}
		while(score>=level*20) level++;
		if(over){
			scr=RESULT;
			// Each record keeps its own maximum, so the three can come from different games.
			maxscore=Math.max(maxscore,score);
			maxlevel=Math.max(maxlevel,level);
			maxpassedTime=Math.max(maxpassedTime,passedTime);
		}
	}

	void hit(Arrow a){
		// Every balloon within reach that isn't already burst pops, so one pass can hit several.
		for(balloon b:balloons) if(!b.bcrush&&Math.hypot(a.drillx-b.x,a.drilly-b.y)<=radius(b)+a.drillradius){
			b.bcrush=true;
			// A small balloon counts 2 and a big one 1, and bad ones count negative; the total
			// never drops below 0, so 1 minus a small bad balloon gives 0.
			score=Math.max(0,score+(b.bsmall?2:1)*(b.bbad?-1:1));
			effect(2);
		}
		// Only the first plank counts: it stops the arrow and returns before any log is tested.
		for(Block k:blocks) if(!k.bcrush&&rect(k).contains(a.drillx,a.drilly)){
			k.bcrush=a.bblock=true;
			a.speed=a.flytime=0;//木板箭与木板同时消失
			score++;
			effect(3);
			if(option[2]==0) vibe.vibrate(100);
			return;
		}
		// Taking the log's speed makes the arrow drift with it, and from then on step skips hit
		// for this arrow.
		for(Wood o:woods) if(rect(o).contains(a.drillx,a.drilly)){
			a.bwood=true;
			a.speed=o.speed;
			return;
		}
	}

	synchronized void Draw(Canvas c){
		int w=getWidth(),h=getHeight();
		c.drawBitmap(bmp[scr],null,new Rect(0,0,w,h),null);
		if(scr==OPTION) for(int i=0;i<3;i++) c.drawBitmap(bmp[ON+option[i]],w*3/4,h*(2*i+1)/8-20,null);
		if(scr==SCORE) text(c,maxscore,maxlevel,maxpassedTime,h/2);
		if(scr==RESULT) text(c,score,level,passedTime,h/2);
		if(scr!=PLAY) return;
		for(Wood o:woods) c.drawBitmap(bmp[LOG],null,rect(o),null);
		for(Block k:blocks) c.drawBitmap(bmp[k.bcrush?BURST:PLANK],null,rect(k),null);
		for(balloon b:balloons){
			int r=radius(b);
			c.drawBitmap(bmp[b.bcrush?POP:BALLOON+b.kind+(b.bbad?4:0)],null,new Rect(b.x-r,b.y-r,b.x+r,b.y+r),null);
		}
		for(Arrow a:arrows) put(c,ARROW,a.x,a.y,a.degree);
		put(c,BALLISTA,w/2,h-20,deg);
		text(c,score,level,passedTime,24);
	}

	void put(Canvas c,int i,int x,int y,int d){//以(x,y)为中心,转向d度
		c.save();
		// Canvas turns clockwise, so 90-d turns an image drawn pointing up to face d degrees: d=0
		// turns it to the right.
		c.rotate(90-d,x,y);
		c.drawBitmap(bmp[i],x-bmp[i].getWidth()/2,y-bmp[i].getHeight()/2,null);
		c.restore();
	}

	void text(Canvas c,int s,int l,int t,int y){
		c.drawText("Score "+s,20,y,p);
		c.drawText("Level "+l,20,y+24,p);
		c.drawText("Time "+t,20,y+48,p);
	}
}
