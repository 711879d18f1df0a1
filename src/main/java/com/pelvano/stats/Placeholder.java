/*
 * Declares an empty public class with no fields or methods.
 */
package com.pelvano.stats;

public class Placeholder {
}
