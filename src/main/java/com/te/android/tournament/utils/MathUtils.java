/*
 * Integer helpers for sizing and navigating elimination brackets: size checks for winners (3, 7,
 * 15 …) and losers (5, 13, 29 …) spot counts, round counts, powers of two, and the letter codes
 * used as match numbers. getNext and getLNext walk spot numbers top-down from the final to find
 * where a spot advances, and use valid and lvalid to reject other sizes.
 */
package com.te.android.tournament.utils;

import com.te.android.utils.Utils;

import java.util.LinkedList;
import java.util.Queue;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class MathUtils {

	private MathUtils() {

	}

    /**
     * Spots are numbered from the final down, each dequeued node taking the next two lower numbers
     * as feeders; for size 7, spots 1–2 feed 5, 3–4 feed 6 and 5–6 feed 7, so getNext(3, 7)
     * returns 6. Invalid sizes give size+1, and spots at or above size give size.
     */
    public static int getNext(int playerNumber, int size) {
        int next;
        if (!valid(size))
            return size + 1;

        if (playerNumber >= size) {
            return size;
        }

        Queue<Integer> queue = new LinkedList<Integer>();
        queue.add(size);

        while (queue.size() > 0 && size > 0) {
            next = size - 1;

            Integer node = queue.remove();

            size = size - 1;
            next = next - 1;

            if (size == playerNumber || next == playerNumber) {
                return node;
            }
            queue.add(size);
            queue.add(next);
            size = next;
        }

        return size + 1;
    }

    //For losers bracket
    public static int getLNext(int playerNumber, int size) {
        int next;
        if (!lvalid(size)) {
            return size + 1;
        }

        if (playerNumber >= size)
            return size;

        Queue<Integer> queue = new LinkedList<Integer>();
        queue.add(size);

        // At even depths only the lower child is queued, so the upper one is a leaf; children per
        // depth run 2, 2, 4, 4, 8 … because k doubles iterationFactor every second depth change.
        // For size 5, spots 4 and 3 feed 5, and 2 and 1 feed 3.
        int k = 1, nbrOfChildpairs = 2, depth = 2, iterationFactor = 2;
        while (queue.size() > 0 && size > 0) {
            next = size - 1;

            Integer node = queue.remove();

            size = size - 1;
            nbrOfChildpairs = nbrOfChildpairs - 1;
            next = next - 1;
            nbrOfChildpairs = nbrOfChildpairs - 1;

            if (size == playerNumber || next == playerNumber) {
                return node;
            }
            if (depth % 2 == 0) {
                queue.add(next);
            } else {
                queue.add(size);
                queue.add(next);
            }
            if (nbrOfChildpairs == 0) {
                depth = depth + 1;
                if (k == 1) {
                    k = 2;
                } else {
                    iterationFactor = iterationFactor * 2;
                    k = 1;
                }
                nbrOfChildpairs = iterationFactor;
            }
            size = next;
        }

        return size + 1;
    }

	/**
	 * Checks for a power of two between 2 and 256; null counts as valid.
	 */
	public static boolean isValid(Integer number) {
		if (number == null) {
			return true;
		}
		int num = number;
		int total = nextpower(num);
		if (num < 2 || num > 256 || num != total) {
			return false;
		}
		return true;
	}

	/**
	 * Counts halvings to get floor(log2 n), then returns n if it is a power of two or else the
	 * next one up: 5 halves twice, 4 ≠ 5, so 8. Below 1 gives 0 and 1 gives 2.
	 */
	public static int nextpower(int n){

		int total = 0;
		if(n < 1)
			return total;
		if(n == 1)
			return 2;
		int power = 0;
		int nn = n;
		while(nn != 1){
			nn = nn / 2;
			power++;
		}
		if(n == Math.pow(2,power))
			total = (int) (Math.pow(2,power));
		else
			total = (int) (Math.pow(2, power + 1));
		return total;
	}

	/**
	 * Same halving count but returns the exponent, so 5 and 8 both give 3.
	 */
	public static int power(int number){
		int total = 0;
		if(number < 1)
			return total;
		if(number == 1)
			return 2;
		int power = 0;
		int nn = number;
		while(nn != 1){
			nn = nn / 2;
			power++;
		}
		if(number == Math.pow(2,power))
			total = power;
		else
			total = power + 1;
		return total;
	}

	/**
	 * 1 is not counted, since nextpower maps it to 2.
	 */
	public static boolean isPowerOfTwo(int number) {
		int nextPowerOfTwo = nextpower(number);
		if(nextPowerOfTwo == number) {
			return true;
		}
		return false;
	}

	public static boolean isNotPowerOfTwo(int number) {
		return !isPowerOfTwo(number);
	}

	/**
	 * Bijective base 26 with 1 = A and 26 = Z; a multiple of 26 borrows one from the prefix, so 52
	 * becomes "AZ" and 53 becomes "BA".
	 */
	public static String intToLetter(int no){
		String str = "";

		if(no < 27) {
			str = Character.toString((char)(no + 96));
		} else {
			int mod = (no % 26);
			if(mod == 0) {
				str += intToLetter((no/26) - 1) + intToLetter(((no - 1) % 26) + 1);
			} else {
				str += intToLetter(no/26) + intToLetter(mod);
			}
		}

		return str.toUpperCase();
	}

	public static int letterToInt(String letter) {

		if(isAllLetters(letter)){
			int i = 1;
			// Counts up until intToLetter matches ignoring case, so "AB" gives 28.
			while(!intToLetter(i).equalsIgnoreCase(letter)){
				i++;
			}
			return i;
		}

		return 0;
	}

	public static long power(int x, int y) {
		return (long) Math.pow(x, y);
	}

	/**
	 * The second argument acts as the largest group size: the array gets ceil(sum/numOfGroups)
	 * slots and units are dealt one per slot in turn, so (10, 4) gives [4, 3, 3].
	 */
	public static int[] divideEqually(int sum, int numOfGroups) {
		int[] divisions = sum % numOfGroups == 0 ? new int[sum / numOfGroups] : new int[(sum / numOfGroups) + 1];
		while (sum > 0) {
			for (int i = 0; i < divisions.length; i++) {
				if (sum > 0) {
					divisions[i]++;
					sum--;
				}
			}
		}
		return divisions;
	}

	public static boolean isAllLetters(String str) {
		if (Utils.isBlank(str)) {
			return false;
		}
		Pattern p = Pattern.compile("^[a-zA-Z]*$");
		
		Matcher m = p.matcher(str);
		return m.matches();
	}

	/** Calculates the number of rounds required */
    public static int getNumberOfRounds(int numberOfTeams){
        int total = 0;
        if(numberOfTeams == 1)
            return 1;
        if(numberOfTeams <= 0) {
            return total;
        }

        // Adds 2, 4, 8 … to a running 1 and counts steps while it stays within the count; 3 gives
        // 2, 7 gives 3.
        int bracketSize = 1;
        int factor = 1;
        while(bracketSize <= numberOfTeams){
            factor = factor * 2;
            bracketSize = bracketSize + factor;
            total++;
        }
        return total;
    }

    /** Calculates the number of rounds required */
    public static int getNumberOfRoundsL(int numberOfTeams){
        int total = 0;
        if(numberOfTeams == 1)
            return 1;
        if(numberOfTeams <= 0)
            return total;

        // Increments run 2, 2, 4, 4, 8 …, matching losers trees where each width lasts two rounds;
        // 5 gives 3 and 13 gives 5.
        int bracketSize = 1;
        int iterationFactor = 1;
        boolean iterationChange = true;
        while(bracketSize <= numberOfTeams){
            if (iterationChange) {
                iterationFactor = iterationFactor * 2;
                iterationChange = false;
            } else {
                iterationChange = true;
            }
            bracketSize = bracketSize + iterationFactor;
            total++;
        }
        return total;
    }

    /**
     * Returns the last term added on the 3, 7, 15 … walk, e.g. 7 gives 4 and 10 gives 8; n up to 3
     * gives 2.
     */
    public static int gvalid(int n){
        int i = 3;
        int factor = 2;
        while(i < n){
            factor = factor * 2;
            i = i + factor;
        }
        return factor;
    }
    /**
     * For a proper bracket you have to have a number with this series 5, 13, 29, 61, 125, 253..
     * @param n
     * @return
     */
    public static boolean lvalid(int n){
        boolean valid = false;
        // Each factor is added twice before doubling, and only terms reached right after a
        // doubling (j == 1) count, which skips 9, 21, 45 …
        int i = 5, j = 1;
        int factor = 4;
        while(i < n){
            if(j == 1){
                i = i+ factor;
                j = 2;
            }else{
                i = i + factor;
                factor = factor * 2;
                j = 1;
            }
        }
        if(i == n && j == 1){
            valid = true;
        }
        return valid;
    }

    /**
     * True only for 3, 7, 15, 31 …, each twice the previous plus one.
     */
    public static boolean valid(int n){
        boolean valid = false;
        int i = 3;
        int factor = 2;
        while(i < n){
            factor = factor * 2;
            i = i + factor;
        }
        if(i == n)
            valid = true;
        return valid;
    }
}
