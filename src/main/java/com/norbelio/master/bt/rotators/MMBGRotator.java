/*
 * Returns background drawable ids from a fixed set of 114 in a random order that repeats as a
 * cycle. The constructor shuffles the list once, and each getNextImage call returns the entry at
 * index and moves the index forward, wrapping to the start. The level argument is ignored. All
 * instances share one backing array, so the shuffle is shared state rather than per-object.
 */
package com.norbelio.master.bt.rotators;

import bpi.master.coach.memory.R;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class MMBGRotator implements MMBGRotatorIF  {

    /**
     * Drawable ids mm_b0 through mm_b113, 114 entries in all.
     */
    private static final Integer[] BG = {
            R.drawable.mm_b0,
            R.drawable.mm_b1,
            R.drawable.mm_b2,
            R.drawable.mm_b3,
            R.drawable.mm_b4,
            R.drawable.mm_b5,
            R.drawable.mm_b6,
            R.drawable.mm_b7,
            R.drawable.mm_b8,
            R.drawable.mm_b9,
            R.drawable.mm_b10,
            R.drawable.mm_b11,
            R.drawable.mm_b12,
            R.drawable.mm_b13,
            R.drawable.mm_b14,
            R.drawable.mm_b15,
            R.drawable.mm_b16,
            R.drawable.mm_b17,
            R.drawable.mm_b18,
            R.drawable.mm_b19,
            R.drawable.mm_b20,
            R.drawable.mm_b21,
            R.drawable.mm_b22,
            R.drawable.mm_b23,
            R.drawable.mm_b24,
            R.drawable.mm_b25,
            R.drawable.mm_b26,
            R.drawable.mm_b27,
            R.drawable.mm_b28,
            R.drawable.mm_b29,
            R.drawable.mm_b30,
            R.drawable.mm_b31,
            R.drawable.mm_b32,
            R.drawable.mm_b33,
            R.drawable.mm_b34,
            R.drawable.mm_b35,
            R.drawable.mm_b36,
            R.drawable.mm_b37,
            R.drawable.mm_b38,
            R.drawable.mm_b39,
            R.drawable.mm_b40,
            R.drawable.mm_b41,
            R.drawable.mm_b42,
            R.drawable.mm_b43,
            R.drawable.mm_b44,
            R.drawable.mm_b45,
            R.drawable.mm_b46,
            R.drawable.mm_b47,
            R.drawable.mm_b48,
            R.drawable.mm_b49,
            R.drawable.mm_b50,
            R.drawable.mm_b51,
            R.drawable.mm_b52,
            R.drawable.mm_b53,
            R.drawable.mm_b54,
            R.drawable.mm_b55,
            R.drawable.mm_b56,
            R.drawable.mm_b57,
            R.drawable.mm_b58,
            R.drawable.mm_b59,
            R.drawable.mm_b60,
            R.drawable.mm_b61,
            R.drawable.mm_b62,
            R.drawable.mm_b63,
            R.drawable.mm_b64,
            R.drawable.mm_b65,
            R.drawable.mm_b66,
            R.drawable.mm_b67,
            R.drawable.mm_b68,
            R.drawable.mm_b69,
            R.drawable.mm_b70,
            R.drawable.mm_b71,
            R.drawable.mm_b72,
            R.drawable.mm_b73,
            R.drawable.mm_b74,
            R.drawable.mm_b75,
            R.drawable.mm_b76,
            R.drawable.mm_b77,
            R.drawable.mm_b78,
            R.drawable.mm_b79,
            R.drawable.mm_b80,
            R.drawable.mm_b81,
            R.drawable.mm_b82,
            R.drawable.mm_b83,
            R.drawable.mm_b84,
            R.drawable.mm_b85,
            R.drawable.mm_b86,
            R.drawable.mm_b87,
            R.drawable.mm_b88,
            R.drawable.mm_b89,
            R.drawable.mm_b90,
            R.drawable.mm_b91,
            R.drawable.mm_b92,
            R.drawable.mm_b93,
            R.drawable.mm_b94,
            R.drawable.mm_b95,
            R.drawable.mm_b96,
            R.drawable.mm_b97,
            R.drawable.mm_b98,
            R.drawable.mm_b99,
            R.drawable.mm_b100,
            R.drawable.mm_b101,
            R.drawable.mm_b102,
            R.drawable.mm_b103,
            R.drawable.mm_b104,
            R.drawable.mm_b105,
            R.drawable.mm_b106,
            R.drawable.mm_b107,
            R.drawable.mm_b108,
            R.drawable.mm_b109,
            R.drawable.mm_b110,
            R.drawable.mm_b111,
            R.drawable.mm_b112,
            R.drawable.mm_b113,


    };

    /**
     * Current position in the shuffled list.
     */
    private int index = 0;
    /**
     * Arrays.asList gives a fixed-size view backed by the static BG array, so this list shares
     * storage with BG and with every other instance's list.
     */
    private final List<Integer> list = Arrays.asList(BG);

    // Shuffled once per instance, then cycled through in that order.
    public MMBGRotator() {
        // The shuffle writes through to BG, so building another instance reorders the sequence
        // that existing instances step through.
        Collections.shuffle(list);
    }

    /**
     * Returns the current entry and then advances, so the first call gives the first shuffled
     * entry.
     */
    @Override
    public int getNextImage(int level) {

        int image = list.get(index);

        index++;
        // Wraps after the last entry: with 114 entries, returning entry 113 sets index to 114,
        // which is reset to 0, so each id comes back once every 114 calls.
        if (index > (list.size() - 1)) {
            index = 0;
        }
        return image;
    }
}
