/*
 * Stand-in for the embedded UI engine SDK's VM listener type (not in the tree).
 */
package com.pelronix.embedded;

public interface IPxVmListener {
}
