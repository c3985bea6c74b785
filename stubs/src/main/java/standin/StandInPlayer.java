/*
 * Stand-in for a player on the game server (see stubs/ in the README): one who stands at 0 64 0,
 * holds the permissions the server was given for it, and has what it is sent printed.
 */
package standin;

import java.nio.charset.StandardCharsets;
import java.util.Collection;
import java.util.UUID;
import java.util.function.Consumer;

import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.entity.Player;

public class StandInPlayer implements Player {
	private final String name;
	private final World world;
	private final Collection<String> permissions;
	private final Consumer<String> out;

	StandInPlayer(String name, World world, Collection<String> permissions, Consumer<String> out) {
		this.name = name;
		this.world = world;
		this.permissions = permissions;
		this.out = out;
	}

	public String getName() {
		return name;
	}

	public UUID getUniqueId() {
		return UUID.nameUUIDFromBytes(name.getBytes(StandardCharsets.UTF_8));
	}

	public Location getLocation() {
		return new Location(world, 0, 64, 0);
	}

	public World getWorld() {
		return world;
	}

	public boolean hasPermission(String name) {
		return permissions.contains(name);
	}

	public void sendMessage(String message) {
		out.accept("[to " + name + "] " + ChatColor.stripColor(message));
	}
}
