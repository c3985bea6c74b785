/*
 * Each constant holds a permission node. A null player passes, as does one holding that node or
 * the ADMIN node.
 */
package drew6017.px.main;

import org.bukkit.entity.Player;

public enum Perm
{
	IMAGE("px.image"),
	TEXT("px.text"),
	CASH("px.cache"),
	POS("px.pos"),
	UNDO("px.undo"),
	ADMIN("px.*");

	public String id;

	private Perm(String id)
	{
		this.id = id;
	}

	public boolean hasPermission(Player p)
	{
		return (p == null || (p.hasPermission(id) || p.hasPermission(ADMIN.id)));
	}
}
