package com.google.android.play.core.review;

/**
 * Stand-in for Play Core's com.google.android.play.core.review.ReviewInfo (Play Core is not served
 * on Maven Central and needs the Play Store app): the token of a review flow.
 */
public abstract class ReviewInfo {
}
