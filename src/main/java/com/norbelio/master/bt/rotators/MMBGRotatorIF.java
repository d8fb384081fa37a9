/*
 * Supplies a drawable resource id for each call, given a level.
 */
package com.norbelio.master.bt.rotators;

public interface MMBGRotatorIF {

    public int getNextImage(int level);

}
