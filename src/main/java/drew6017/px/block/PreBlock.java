package drew6017.px.block;

public class PreBlock
{
	public int x;
	public int y;
	public int z;
	public int i;

	public PreBlock(int x, int y, int z, int i)
	{
		this.x = x;
		this.y = y;
		this.z = z;
		this.i = i;
	}
}
