// Stand-in for the Bukkit API: chat colours, each a section sign and its code.
package org.bukkit;

public enum ChatColor
{
	BLUE('9'), GRAY('7'), GOLD('6'), RED('c');

	private final char code;

	ChatColor(char code)
	{
		this.code = code;
	}

	@Override
	public String toString()
	{
		return "\u00a7" + code;
	}
}
