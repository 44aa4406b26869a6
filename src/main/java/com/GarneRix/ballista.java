/*
 * Holds only a shot counter, left at Java's default of zero.
 */
package com.GarneRix;

public class ballista {
	int shotcount;
}
