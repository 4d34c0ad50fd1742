package com.obsatix.im.controller;

public class IMTracking {
	/**
	 * Set when the game activity is recreated from the blog.
	 */
	public static boolean isTestReLanuch = false;
}
