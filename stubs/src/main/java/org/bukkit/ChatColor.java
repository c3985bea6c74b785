// Stand-in for the Bukkit API (see stubs/ in the README): only the members that Pixels calls.
package org.bukkit;

public final class ChatColor {
	/** Drops every colour and format code: the section sign and the character after it. */
	public static String stripColor(String input) {
		return input == null ? null : input.replaceAll("(?i)\u00a7[0-9a-fk-or]", "");
	}
}
