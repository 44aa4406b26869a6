/*
 * Plain balloon state; the constructor clears every flag and zeroes effecttime.
 */
package com.GarneRix;

public class balloon {
	int x;
	int y;
	int speed;
	boolean bsmall;//体型判断
	boolean bbad;//恶性判断
	boolean bcrush;
	int effecttime;//效果图放置时间 
	int kind;
	public balloon(){
		bsmall=false;
		bbad=false;
		bcrush=false;
		effecttime=0;
	}
}
