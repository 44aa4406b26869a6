/*
 * Plain mutable arrow state; the constructor zeroes flytime, sets drillradius to 6 and clears both
 * arrow flags.
 */
package com.GarneRix;

public class Arrow {
	int x;
	int y;
	int speed;
	int degree;
	int drillradius;//钻石机效果半径
	boolean bwood;//木头箭
	boolean bblock;//木板箭
	int drillx,drilly;
	int flytime;
	public Arrow(){
		flytime=0;
		drillradius=6;
		bwood=false;
		bblock=false;
	}
}
