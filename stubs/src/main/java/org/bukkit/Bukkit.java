// Stand-in for the Bukkit API: static access to the one running stand-in server.
package org.bukkit;

import java.util.Collection;

import org.bukkit.entity.Player;

public final class Bukkit
{
	static Server server;

	public static Server getServer()
	{
		return server;
	}

	public static Collection<Player> getOnlinePlayers()
	{
		return server.online.values();
	}

	public static int broadcastMessage(String message)
	{
		getOnlinePlayers().forEach(p -> p.sendMessage(message));
		return server.online.size();
	}
}
