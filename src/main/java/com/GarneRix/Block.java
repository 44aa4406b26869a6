/*
 * Plain block state; the constructor starts it with no crush effect and effecttime at zero.
 */
package com.GarneRix;

public class Block {
	int x;
	int y;
	int speed;
	
	boolean bcrush;//显示爆炸效果
	int effecttime;//效果图放置时间 
	
	public Block(){
		bcrush=false;
		effecttime=0;
	}
}
