// Stand-in for the Bukkit API: static access to the one running stand-in server.
package org.bukkit;

import java.util.Collection;

import org.bukkit.entity.Player;
import org.bukkit.scheduler.BukkitScheduler;

public final class Bukkit
{
	static Server server;

	public static Server getServer()
	{
		return server;
	}

	public static BukkitScheduler getScheduler()
	{
		return server.scheduler;
	}

	/** Whether the caller runs on the server's main thread, the one that created it. */
	public static boolean isPrimaryThread()
	{
		return Thread.currentThread() == server.primary;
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
