/*
 * Plain wood state; position and speed all start at zero.
 */
package com.GarneRix;

public class Wood {
	int x=0;
	int y=0;
	int speed=0;
}
