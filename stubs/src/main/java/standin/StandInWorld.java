/*
 * Stand-in for the game's world (see stubs/ in the README): it keeps every block set in it, type
 * and data, and air where nothing was set.
 */
package standin;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.Block;

public class StandInWorld implements World {
	private final Map<List<Integer>, Block> blocks = new LinkedHashMap<>();

	public synchronized Block getBlockAt(int x, int y, int z) {
		List<Integer> key = Arrays.asList(x, y, z);
		Block block = blocks.get(key);
		if (block == null)
			blocks.put(key, block = new StandInBlock(new Location(this, x, y, z)));
		return block;
	}

	/** Every block that is not air, as "x y z TYPE data", in the order they were first reached. */
	public synchronized List<String> list() {
		List<String> lines = new ArrayList<>();
		for (Map.Entry<List<Integer>, Block> entry : blocks.entrySet()) {
			Block block = entry.getValue();
			List<Integer> at = entry.getKey();
			if (block.getType() != Material.AIR)
				lines.add(at.get(0) + " " + at.get(1) + " " + at.get(2) + " " + block.getType() + " " + block.getData());
		}
		return lines;
	}

	private static class StandInBlock implements Block {
		private final Location location;
		private Material type = Material.AIR;
		private byte data;

		StandInBlock(Location location) {
			this.location = location;
		}

		public Material getType() {
			return type;
		}

		public void setType(Material type) {
			this.type = type;
			data = 0;
		}

		public byte getData() {
			return data;
		}

		public void setData(byte data) {
			this.data = data;
		}

		public Location getLocation() {
			return location;
		}
	}
}
