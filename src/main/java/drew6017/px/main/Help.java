/*
 * Sends in-game help. Page numbers outside 1 to maxPages get an error; a valid number gets a
 * header with current and total pages, then that page's lines.
 */
package drew6017.px.main;

import org.bukkit.entity.Player;

public class Help
{
	public static void send(Player p, int pageNum)
	{
		// With maxPages at 1, both send(p, 0) and send(p, 2) produce the error message.
		final int maxPages = 1;

		if (pageNum < 1 || pageNum > maxPages)
		{
			Pixels.sendMsg(p, "§cHelp page #" + Integer.toString(pageNum) + " does not exist.", true);
		}
		else
		{
			Pixels.sendMsg(p, "§3---------========== Help Page (§b" + Integer.toString(pageNum) + "§3/§b" + Integer.toString(maxPages) + "§3) ==========---------", false);
			page(p, pageNum);
		}
	}

	private static void page(Player p, int num)
	{
		// Only page 1 has lines, so any other number that passed the range check in send would
		// print the header alone.
		if (num == 1)
		{
			Pixels.sendMsg(p, "§e /px help <int>|§7 Lists all available commands.", false);
			Pixels.sendMsg(p, "§e /px image [url:cash] -orient=[v:h] <path>|§7 Recreates an image out of blocks in your world.", false);
			Pixels.sendMsg(p, "§e /px text <msg>|§7 Renders text that you type out of blocks.", false);
			Pixels.sendMsg(p, "§e /px undo|§7 Undoes your last build.", false);
			Pixels.sendMsg(p, "§e /px pos <int>|§7 Sets a position for the image to build across.", false);
			Pixels.sendMsg(p, "§e /px cache [list:get:del] <sub-options>|§7 Manage cached files.", false);
			Pixels.sendMsg(p, "§6Visit http://dev.bukkit.org/bukkit-plugins/pixels/ for more information.", false);
		}
	}
}
