/*
 * Stand-in for the embedded UI engine SDK's log levels (not in the tree).
 */
package com.pelronix.embedded;

public enum EPxLogLevelType {
    Debug, Info, Warn, Error
}
