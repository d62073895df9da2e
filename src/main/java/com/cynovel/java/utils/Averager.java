/*
 * Collects numbers and computes their mean on demand. Every method locks the instance, so adds,
 * clears and reads never interleave.
 */
package com.cynovel.java.utils;

import android.util.Log;

import java.util.ArrayList;

public class Averager {

	private static final String TAG = "Averager";

	private ArrayList<Number> numList = new ArrayList<Number>();

	public synchronized void add(Number num) {
		numList.add(num);
	}

	public synchronized void clear() {
		numList.clear();
	}

	public synchronized Number size() {
		return numList.size();
	}

	/**
	 * Returns Integer 0 when the list is empty, otherwise a Float mean; e.g. 1, 2 and 4 sum to 7f,
	 * and 7f / 3 ≈ 2.333f.
	 */
	public synchronized Number getAverage() {
		if (0 == numList.size()) {
			return 0;
		}
		float sum = 0;
		int length = numList.size();
		for (int i = 0; i < length; ++i) {
			sum += numList.get(i).floatValue();
		}
		return sum / numList.size();
	}

	public synchronized String print() {
		String result = "PrintList(" + size() + "): " + numList;
		Log.i("", result);
		return result;
	}

}
