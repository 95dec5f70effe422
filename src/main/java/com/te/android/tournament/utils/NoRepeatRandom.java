/*
 * Returns each integer in [0, max) once in random order by redrawing until an unused value
 * appears, then -1 once all are drawn; reset starts a new pass.
 */
package com.te.android.tournament.utils;

import java.util.BitSet;
import java.util.Random;

public class NoRepeatRandom {

	private BitSet used;
	private Random random;
	private int max;

	public NoRepeatRandom(int max, long seed) {
		this.max = max;
		used = new BitSet(max);
		random = new Random(seed);
	}

	public NoRepeatRandom(int max) {
		this(max, System.currentTimeMillis());
	}

	public int next() {
		if (isFinished())
			return -1;
		int r;
		do {
			r = random.nextInt(max);
		} while (used.get(r));
		used.set(r);
		return r;
	}

	public boolean isFinished() {
		return max == used.cardinality();
	}

	public void reset() {
		used.clear();
	}

	public int getMax() {
		return max;
	}
}
