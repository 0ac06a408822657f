package welladex.utils;

import java.util.Random;

/**
 * Small helpers shared by the sprites and the wallpaper: proportional sizes and random values.
 */
public class Utils {
	private static final Random random = new Random();

	/**
	 * Scales c by b/a, e.g. the width that keeps an image's aspect at a new height:
	 * proportionalF(regionH, newH, regionW).
	 */
	public static float proportionalF(float a, float b, float c){
		// An a of 0 gives Infinity or NaN rather than an exception.
		return c*b/a;
	}

	/**
	 * A random float between from and to.
	 */
	public static float RandomFromToF(float from, float to){
		// nextFloat is below 1, so to itself is never returned.
		return from + random.nextFloat()*(to-from);
	}

	public static boolean getRandomBoolean(){
		return random.nextBoolean();
	}
}
