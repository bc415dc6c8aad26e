package com.rallaria.pandora.srp.ui.component;

/**
 * What a float panel is opened with.
 */
public class FloatViewIntent {
}
