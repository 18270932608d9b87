package com.velteren.betcalc;

public final class ProductSums {
	/**
	 * Multiplies the integer values of chosen events, scales each product by initstake and adds
	 * them up. Only indices below start are read. Each element must parse as an int, and products
	 * wrap silently on overflow. Example: events {"2","3"}, start 2, number 2, initstake 1 gives
	 * 6.
	 */
	public static int sumProducts(String events[], int initstake, int start, int number) {
		// Picks cannot outnumber the events on offer.
		if (number > start) number = start;
	    int i[] = new int[number + 1];        // Array of choice indices.
	    i[0] = -1;                  // Sentinel: the loop ends once level 0 is advanced.
	    for (int k = 1; k <= number; k++) {
	        i[k] = k - 1;              // First choice at level k.
	    }
	    //
	    // Count through all possible combinations.
	    //
	    int l = number;
        // Only the first pass and passes that finish at the top level add a product.
        boolean firstTime = true;
	    int sums = 0;
	    while (i[0] == -1) {
	    	int sum = 1;
	        if (firstTime) {
	            for (int n = 1; n <= number; n++) {
	                sum = sum * Integer.valueOf(events[i[n]]).intValue();   // sum of products:
	            }
	            sums += sum * initstake;
	            firstTime = false;
	        }
	        i[l]++;              // Advance choice at level l.
	        if (i[l] == start) { // Have done this level.
	            i[l] = 0;        // Reset and go back to higher level.
	            l--;
	        } else {             // This level not exhausted.
	            if (l < number) {            // If not at top,
	                l++;             // Go to next level,
	                i[l] = i[l-1]; // first choice following last.
	            } else if (l == number) {
	            	//
	                // Done top level.
	                //
	                firstTime = true;   // So add its product next time round.
	            }
	        }
	    }
	    return sums;
	}
}
