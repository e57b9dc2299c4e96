/*
 * Computes randomized exponential backoff delays in milliseconds for the config download retry
 * loop. The upper bound doubles from 200 ms per retry until doubling again would pass 20 s, after
 * which it stays at 20 s. Each delay is drawn uniformly below that bound with SecureRandom.
 */
package com.draratro.csx.bda.remoteconfig.internal.configcollector;

import java.security.SecureRandom;

public class DefaultBackoffStrategy {

    /*******************************************
     * Public Functions
     ******************************************/

    public int computeDelay(int retryCount) {
        if (retryCount <= 0) {
            return 0;
        }

        final int rangeForRandomNumber;
        if (mRetryNumThreshold > retryCount) {
            // Example: retry 1 gives a range of 200 and retry 7 gives 12800. Retry 8 and later use
            // the 20000 cap.
            rangeForRandomNumber = BASE_DELAY_MSEC * (1 << retryCount);
        } else {
            rangeForRandomNumber = MAX_BACKOFF_INTERVAL_MSEC;
        }

        // Adding 1 places the delay in 1..range inclusive, so it is never zero.
        return 1 + mRandomNumberGenerator.nextInt(rangeForRandomNumber);
    }

    /*****************************************
     * Private Parameters
     *****************************************/

    private final SecureRandom mRandomNumberGenerator;
    private final double mRetryNumThreshold;

    /*****************************************
     * Private Constants
     *****************************************/

    private static final int BASE_DELAY_MSEC = 100;
    private static final int MAX_BACKOFF_INTERVAL_MSEC = 20 * BASE_DELAY_MSEC * 10; // 20s
    /*****************************************
     * Constructor
     *****************************************/

    public DefaultBackoffStrategy() {
        mRandomNumberGenerator = new SecureRandom();
        // log2(20000 / 100) = log2(200). Comparing the retry count against this keeps the doubled
        // range at or below the cap.
        mRetryNumThreshold = Math.log((MAX_BACKOFF_INTERVAL_MSEC / BASE_DELAY_MSEC)) / Math.log(2); // About 7.64
    }
}
