// Stand-in for a Bukkit server: loads one plug-in jar and plays the actions typed on standard input, one a line.
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CompletableFuture;

import org.bukkit.block.Block;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;

public class Server
{
	public final Map<String, Player> online = new LinkedHashMap<>();
	public final Set<String> banned = new HashSet<>();
	private final PluginManager pluginManager = new PluginManager();
	final BukkitScheduler scheduler = new BukkitScheduler();
	final Thread primary = Thread.currentThread();
	private final CommandSender console = new CommandSender()
	{
	};
	private final File pluginsFolder;
	private JavaPlugin plugin;

	/** A server whose plugins/ folder lies in folder. */
	public Server(File folder)
	{
		pluginsFolder = new File(folder, "plugins");
		Bukkit.server = this;
	}

	public static void main(String[] args) throws Exception
	{
		Server server = new Server(new File("."));
		server.load(new File(args[0]));
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		for (String line; (line = in.readLine()) != null;)
		{
			server.act(line);
		}
		server.plugin.onDisable();
	}

	public void load(File jar) throws Exception
	{
		plugin = JavaPlugin.load(this, jar, pluginsFolder);
		plugin.onEnable();
	}

	public PluginManager getPluginManager()
	{
		return pluginManager;
	}

	public CommandSender getConsoleSender()
	{
		return console;
	}

	/**
	 * Only an exact, case-sensitive name is found here; Bukkit's getPlayer also matches names
	 * ignoring case and by prefix.
	 */
	public Player getPlayer(String name)
	{
		return online.get(name);
	}

	/** Runs a server command on the main thread; ban NAME is the one this server knows. */
	public boolean dispatchCommand(CommandSender sender, String line)
	{
		if (!Bukkit.isPrimaryThread())
		{
			throw new IllegalStateException("Asynchronous command dispatch: " + line);
		}
		String[] words = line.split(" ");
		System.out.println("console: " + line);
		// Only ban NAME runs here and any other line gives false; Bukkit runs every registered
		// command.
		if (words[0].equals("ban") && words.length == 2)
		{
			ban(words[1]);
			return true;
		}
		return false;
	}

	public void ban(String name)
	{
		if (banned.add(name))
		{
			System.out.println(name + " is banned");
		}
	}

	private <T extends Event> T call(T event)
	{
		pluginManager.callEvent(event);
		if (event.isCancelled())
		{
			System.out.println(event.getClass().getSimpleName() + " of " + event.getPlayer().getName() + " is cancelled");
		}
		return event;
	}

	private static Block block(String material)
	{
		return new Block(Material.valueOf(material.toUpperCase()));
	}

	/** Plays each action line as the README lists them; gives the event of the last one, if it fired one. */
	public Event act(String... lines)
	{
		Event event = null;
		for (String line : lines)
		{
			event = null;
			String[] w = line.trim().split(" +");
			Player p = w.length > 1 ? online.get(w[1]) : null;
			try
			{
				if (w[0].equals("join") && banned.contains(w[1]))
				{
					System.out.println(w[1] + " is banned and can't join");
				}
				else if (w[0].equals("join"))
				{
					Player joined = new Player(this, w[1]);
					online.put(w[1], joined);
					System.out.println(w[1] + " joined");
					event = call(new PlayerJoinEvent(joined));
				}
				else if (p == null)
				{
					System.out.println("no such action or player online: " + line);
				}
				else if (w[0].equals("perm"))
				{
					p.grantPermission(w[2]);
				}
				else if (w[0].equals("mode"))
				{
					p.setGameMode(GameMode.valueOf(w[2].toUpperCase()));
				}
				else if (w[0].equals("fly"))
				{
					p.setAllowFlight(true);
					p.setFlying(true);
				}
				else if (w[0].equals("move"))
				{
					Location to = new Location(Double.parseDouble(w[2]), Double.parseDouble(w[3]), Double.parseDouble(w[4]));
					if (!(event = call(new PlayerMoveEvent(p))).isCancelled())
					{
						p.teleport(to);
					}
				}
				else if (w[0].equals("chat"))
				{
					String text = line.trim().split(" +", 3)[2];
					// As on a real server, chat is handled off the main thread.
					if (!(event = CompletableFuture.supplyAsync(() -> call(new AsyncPlayerChatEvent(p, text))).join()).isCancelled())
					{
						// This goes to every online player in a fixed form; Bukkit sends to the
						// event's recipients in the event's format.
						Bukkit.broadcastMessage("<" + p.getName() + "> " + text);
					}
				}
				else if (w[0].equals("place"))
				{
					event = call(new BlockPlaceEvent(block(w[2]), p));
				}
				else if (w[0].equals("break"))
				{
					event = call(new BlockBreakEvent(block(w[2]), p));
				}
				else if (w[0].equals("click"))
				{
					Block block = w.length > 3 ? block(w[3]) : null;
					Action action = Action.valueOf(w[2].toUpperCase() + (block == null ? "_CLICK_AIR" : "_CLICK_BLOCK"));
					event = call(new PlayerInteractEvent(p, action, block));
				}
				else if (w[0].equals("cmd"))
				{
					Command command = plugin.getCommand(w[2]);
					if (command == null)
					{
						System.out.println("Unknown command: " + w[2]);
					}
					// A command that fails is answered with its usage line.
					else if (!plugin.onCommand(p, command, w[2], Arrays.copyOfRange(w, 3, w.length)))
					{
						p.sendMessage("/" + w[2]);
					}
				}
				else
				{
					System.out.println("no such action: " + line);
				}
				scheduler.tick();
			}
			catch (RuntimeException e)
			{
				System.out.println("bad action: " + line + " (" + e + ")");
			}
		}
		return event;
	}
}
