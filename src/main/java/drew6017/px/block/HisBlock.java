/*
 * Holds a block's earlier material, data byte and location so rollBack can write that material and
 * data back there.
 */
package drew6017.px.block;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;

public class HisBlock
{
	private Material was;
	private Location loc;
	private byte data;

	public HisBlock(Material was, Location loc, byte data)
	{
		this.was = was;
		this.loc = loc;
		this.data = data;
	}

	public void rollBack()
	{
		Block b = loc.getBlock();
		b.setType(was);
		b.setData(data);
	}
}
