/*
 * Stand-in for the embedded UI engine SDK's system-font load modes (the ordinal goes to the engine) (not in the tree).
 */
package com.pelronix.embedded;

public enum EPxSystemFontLoadType {
    EPxSystemFontLoadAll
}
