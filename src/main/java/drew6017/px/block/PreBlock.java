/*
 * Holds a block position x, y, z with an integer code; every field is public and mutable.
 */
package drew6017.px.block;

public class PreBlock
{
	public int x;
	public int y;
	public int z;
	public int code;

	public PreBlock(int x, int y, int z, int code)
	{
		this.x = x;
		this.y = y;
		this.z = z;
		this.code = code;
	}
}
