/*
 * Bukkit plugin entry point that keeps all per-player state in static collections keyed by player
 * UUID. The /px command is handed to PXCommand. Image placement and undo run as chains of one-tick
 * delayed tasks on the main thread: each task handles one batch from an iterator, then schedules
 * the next. Placement continues only while the player's UUID is in running; typing cancel in chat
 * removes it. Every placed block first records its previous state in his, which unPrint later
 * replays.
 */
package drew6017.px.main;

import drew6017.px.block.HisBlock;
import drew6017.px.block.PreBlock;
import drew6017.px.util.DrewMath;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.plugin.java.JavaPlugin;

public class Pixels extends JavaPlugin implements Listener {

	public static HashMap<UUID, HashMap<Integer, Location>> pos;
	public static HashMap<UUID, List<HisBlock>> his;
	public static List<UUID> running;
	public static List<UUID> runningUndo;
	public static String prefix = "§b§lP§9§li§b§lx§9§le§b§ll§9§ls §7§l>>§r ";
	public static File imageD;
	public static File fontC;
	/**
	 * Set in onEnable, and used by the static helpers as the plugin handle, so they must not run
	 * before the plugin is enabled.
	 */
	public static Pixels inst;
	
	public void onEnable() {
		inst = this;
		pos = new HashMap<UUID, HashMap<Integer, Location>>();
		his = new HashMap<UUID, List<HisBlock>>();
		running = Collections.synchronizedList(new ArrayList<UUID>());
		runningUndo = new ArrayList<UUID>();
		// The Images and Fonts folders are created up front, so later file lookups always have an
		// existing root.
		imageD = new File(inst.getDataFolder() + File.separator + "Images");
		if(!imageD.exists()) { imageD.mkdirs(); }
		fontC = new File(inst.getDataFolder() + File.separator + "Fonts");
		if(!fontC.exists()) { fontC.mkdirs(); }
		Bukkit.getPluginManager().registerEvents(this, this);
		getLogger().info("Pixels has been enabled!");
	}
	
	public void onDisable() {
		getLogger().info("Pixels has been disabled!");
	}
	
	public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
		if(cmd.getName().equalsIgnoreCase("px")) {
			Player p = null;
			// Console senders leave p null, which sendMsg turns into a log line.
			if(sender instanceof Player) { p = (Player) sender; }
			if(!PXCommand.run(p, args))
				sendMsg(p, "§cCommand not found, type \"/px help\" for a list of commands.", true);
			// Returning true for px means Bukkit never prints its usage text, even when the
			// subcommand is unknown.
			return true;
		}
		return false;
	}
	
	/**
	 * Only removes the UUID from running; the scheduled batch notices the change when it checks
	 * its next block.
	 */
	@EventHandler
	public void onChat(AsyncPlayerChatEvent e) {
		UUID uuid = e.getPlayer().getUniqueId();
		if(running.contains(uuid)) {
			if(e.getMessage().equalsIgnoreCase("cancel")) {
				running.remove(uuid);
				e.getPlayer().sendMessage(prefix + "§eCanceling...");
				e.setCancelled(true);
			}
		}
	}
	
	public static void sendMsg(Player p, String msg, boolean pre) {
		if(p == null)
			inst.getLogger().info(ChatColor.stripColor(msg));
		else {
			if(pre)
				msg = prefix + msg;
			p.sendMessage(msg);
		}
	}
	
	/**
	 * Places one batch per tick, recursing through the scheduler until the iterator is empty, then
	 * reports the rate.
	 */
	public static void printSec(Iterator<List<PreBlock>> b, Player p, UUID u, Req req) {
		if(b.hasNext()) {
			Bukkit.getScheduler().scheduleSyncDelayedTask(inst, new Runnable() {
				@Override
				public void run() {
					for(PreBlock block : b.next()) {
						if(p == null) {
							inst.getLogger().info("Image generation canceled due to player leaving the server.");
							running.remove(u);
							return;
						}
						// Checked before every block, so a cancel takes effect in the middle of a
						// batch.
						if(!running.contains(u)) {
							p.sendMessage(prefix + "§cImage generation has been canceled.");
							return;
						}
						Block b1 = p.getWorld().getBlockAt(block.x, block.y, block.z);
						// History is recorded before the block changes so unPrint can restore it;
						// his must already hold a list for u, or this call fails.
						his.get(u).add(new HisBlock(b1.getType(), b1.getLocation(), b1.getData()));
						// Codes: 100 is hard clay; 101 is placed as stained clay and counted in
						// req.failed; 102 ends as air; any other code is a stained clay data value from
						// 0 to 15.
						if(block.code == 100) {
							b1.setType(Material.HARD_CLAY);
						} else {
							b1.setType(Material.STAINED_CLAY);
							if(block.code == 101) {
								req.failed++;
							} else if(block.code == 102) {
								b1.setType(Material.AIR);
							} else {
								b1.setData((byte) block.code);
							}
						}
					}
					printSec(b, p, u, req);
				}
			}, 1);
		} else {
			running.remove(u);
			// The percentage of counted blocks, rounded to three places; for example, 2 out of 400
			// gives 0.5.
			double rate = DrewMath.round((double) req.failed * 100 / req.total, 3);
			p.sendMessage(prefix + "§eDone. With a " + (rate == 0 ? "§a" : "§c") + Double.toString(100 - rate) + "%§e success rate.");
		}
	}
	
	/**
	 * Undo counterpart of printSec: each tick rolls back one batch of recorded blocks, then it
	 * clears runningUndo for u and notifies the player if one is present.
	 */
	public static void unPrint(Iterator<List<HisBlock>> b, Player p, UUID u) {
		if(b.hasNext()) {
			Bukkit.getScheduler().scheduleSyncDelayedTask(inst, new Runnable() {
				@Override
				public void run() {
					for(HisBlock block : b.next()) {
						block.rollBack();
					}
					unPrint(b, p, u);
				}
			}, 1);
		} else {
			runningUndo.remove(u);
			if(p != null) {
				p.sendMessage(Pixels.prefix + "§eChanges have been undone.");
			}
		}
	}
}
