/*
 * The three terminal outcomes of a payment reported as an activity result; there is no pending
 * value.
 */
package com.brivezo.lib.payment;

/**
 * Outcome of a payment that reports back as an activity result (UnionPayer.onActivityResult).
 */
public enum PayState {
    Success, Failure, Cancel
}
