/*
 * Stand-in for the embedded UI engine SDK's log groups (not in the tree).
 */
package com.pelronix.embedded;

public enum EPxLogGroupType {
    Engine, Script
}
