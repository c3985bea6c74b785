// Stand-in for the Bukkit API (see stubs/ in the README): only the members that Pixels calls.
package org.bukkit;

public enum Material {
	AIR, HARD_CLAY, STAINED_CLAY
}
