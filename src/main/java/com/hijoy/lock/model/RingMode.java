/*
 * Ringer states the quick settings panel reads and sets, vibration included.
 */
package com.hijoy.lock.model;

public enum RingMode {
	MODEL_VIB_RING,
	MODEL_RING,
	MODEL_VIB,
	MODEL_SLIENT
}
