package com.draratro.imagingedge.textopt.pos;

/**
 * Part of Speech
 */
public interface PoS {

    /**
     * Get the name of the word category
     * @return the pos name
     */
    String getName();
}
