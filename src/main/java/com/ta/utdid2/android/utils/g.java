/*
 * Declares an empty final class with no fields or methods.
 */
package com.ta.utdid2.android.utils;

public final class g {
}
