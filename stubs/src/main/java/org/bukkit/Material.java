// Stand-in for the Bukkit API: a few blocks with the numeric ids that the API of that era gave them.
package org.bukkit;

public enum Material
{
	STONE(1), GRASS(2), DIRT(3), COBBLESTONE(4), BEDROCK(7), TNT(46), CHEST(54), DIAMOND_ORE(56);

	private final int id;

	Material(int id)
	{
		this.id = id;
	}

	public int getId()
	{
		return id;
	}
}
