/*
 * Builds random strings from one shared SecureRandom, either mixed letters and digits or digits
 * only.
 */
package com.rallevel.flashlight.util;

import java.security.SecureRandom;

public class RandomStringUtil {
	
	public static SecureRandom random = new SecureRandom();
	
	/**
	 * A len of zero or less gives an empty string.
	 */
	public static String randomString(int len) {
		StringBuilder result = new StringBuilder();
		for (int i = 0; i < len; i++) {
			// Each position is a digit or a letter with equal chance, and a letter is upper- or
			// lowercase with equal chance, so one given digit has probability 1/20 and one given
			// letter 1/104.
			boolean iLetter = random.nextInt(2) % 2 == 0;
			if (iLetter) {
				// factor is the code of 'a' or 'A'; adding 0 to 25 stays within that case's
				// alphabet.
				int factor = 'a';
				if (random.nextInt(2) % 2 == 0) factor = 'A';
				result.append((char)(factor + random.nextInt(26)));
			} else {
				result.append(Integer.toString(random.nextInt(10)));
			}
		}
		return result.toString();
	}
	
	public static String randomDigits(int len) {
		StringBuilder result = new StringBuilder();
		for (int i = 0; i < len; i++) {
			result.append(Integer.toString(random.nextInt(10)));
		}
		return result.toString();
	}
	
	public static void printSample(String[] args) {
		System.out.println(randomString(5));
	}
}
