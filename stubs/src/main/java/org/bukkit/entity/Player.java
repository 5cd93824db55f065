// Stand-in for the Bukkit API's player and the server's part of it: each thing that happens to the player is printed.
package org.bukkit.entity;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.bukkit.Bukkit;
import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.Server;
import org.bukkit.command.CommandSender;
import org.bukkit.inventory.Inventory;
import org.bukkit.permissions.Permission;

public class Player implements CommandSender
{
	private final Server server;
	private final String name;
	private final Set<String> permissions = new HashSet<>();
	private final Set<Player> hidden = new HashSet<>();
	/** Every message received, colour codes kept. */
	public final List<String> messages = new ArrayList<>();
	private final Inventory inventory = new Inventory(this);
	private Inventory openInventory;
	private GameMode gameMode = GameMode.SURVIVAL;
	private boolean allowFlight;
	private boolean flying;
	private Location location = new Location(0, 0, 0);

	public Player(Server server, String name)
	{
		this.server = server;
		this.name = name;
	}

	private void print(String what)
	{
		System.out.println(name + " " + what.replaceAll("\u00a7.", ""));
	}

	public String getName()
	{
		return name;
	}

	public Server getServer()
	{
		return server;
	}

	public void grantPermission(String node)
	{
		permissions.add(node.toLowerCase());
	}

	public boolean hasPermission(String node)
	{
		return permissions.contains(node.toLowerCase());
	}

	public boolean hasPermission(Permission permission)
	{
		return hasPermission(permission.getName());
	}

	public void sendMessage(String message)
	{
		messages.add(message);
		print("receives: " + message);
	}

	public GameMode getGameMode()
	{
		return gameMode;
	}

	public void setGameMode(GameMode mode)
	{
		gameMode = mode;
	}

	public boolean getAllowFlight()
	{
		return allowFlight;
	}

	/** Taking flight away also ends flying. */
	public void setAllowFlight(boolean allow)
	{
		allowFlight = allow;
		flying &= allow;
	}

	public boolean isFlying()
	{
		return flying;
	}

	public void setFlying(boolean value)
	{
		// Flying without allowed flight just stays false here; Bukkit's setFlying throws
		// IllegalArgumentException.
		flying = value && allowFlight;
	}

	public Location getLocation()
	{
		return location;
	}

	public boolean teleport(Location to)
	{
		// No PlayerTeleportEvent fires here and true is always returned; Bukkit's teleport fires
		// that event and gives false if it is cancelled.
		location = to;
		print("is at " + to);
		return true;
	}

	/** Only the main thread may kick. */
	public void kickPlayer(String reason)
	{
		if (!Bukkit.isPrimaryThread())
		{
			throw new IllegalStateException("Asynchronous player kick!");
		}
		server.online.remove(name);
		print("is kicked: " + reason);
	}

	public void setBanned(boolean banned)
	{
		if (banned)
		{
			server.ban(name);
		}
		else
		{
			server.banned.remove(name);
		}
	}

	public boolean isBanned()
	{
		return server.banned.contains(name);
	}

	public void hidePlayer(Player other)
	{
		hidden.add(other);
		print("can no longer see " + other.getName());
	}

	public void showPlayer(Player other)
	{
		hidden.remove(other);
		print("can see " + other.getName() + " again");
	}

	public boolean canSee(Player other)
	{
		return !hidden.contains(other);
	}

	public Inventory getInventory()
	{
		return inventory;
	}

	public Inventory getOpenInventory()
	{
		return openInventory;
	}

	public void openInventory(Inventory opened)
	{
		openInventory = opened;
		print("opens the inventory of " + opened.holder().getName());
	}

	/**
	 * This does nothing here; Bukkit resends the inventory to the client.
	 */
	public void updateInventory()
	{
	}
}
