/*
 * Stand-in for the embedded UI engine SDK's keyboard modes (not in the tree).
 */
package com.pelronix.embedded;

public enum PxKeyboardType {
    Cover, NoCover
}
