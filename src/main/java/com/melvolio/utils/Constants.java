package com.melvolio.utils;

/**
 * App-wide flags: the ad state shared by Utils.showAdvertisement and MainActivity's timer, and
 * the font support that MainActivity.onCreate detects.
 */
public class Constants {

	public static boolean isAdloaded;
	/**
	 * While true, BanglaHandler.formatBangla returns text unchanged.
	 */
	public static boolean isBanglaFontSupported;
	public static boolean isArabicFontSupported;
}
