package com.badlogic.gdx.backends.android;

/**
 * Stand-in for libGDX's AndroidApplicationConfiguration: the launcher only creates it with its defaults.
 */
public class AndroidApplicationConfiguration {
}
