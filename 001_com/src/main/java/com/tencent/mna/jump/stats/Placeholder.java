/*
 * Declares an empty public class with no fields or methods.
 */
package com.tencent.mna.jump.stats;

public class Placeholder {
}
