/*
 * Two mutable static switches, both false by default and shared by every reader in the process.
 */
package com.hijoy.lock.config;

/**
 * Build flags: systemLock runs the lock as the system's keyguard, keepKeyguard leaves the system
 * keyguard on.
 */
public class ConfigFlags {
	public static boolean systemLock = false;
	public static boolean keepKeyguard = false;
}
