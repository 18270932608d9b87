/*
 * Declares an empty public class with no fields or methods.
 */
package com.velteren.betcalc;

public class Placeholder {
}
