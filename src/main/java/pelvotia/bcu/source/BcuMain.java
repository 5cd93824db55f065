/*
 * Plugin entry point. On enable it stores itself and its configuration in the static fields r and
 * c, which the listeners read, so they depend on onEnable having run first. It then registers six
 * listeners. It also appends offence records to a log file. It handles three player commands:
 * opening another player's inventory, teleporting to a player while hidden from them, and becoming
 * visible to them again.
 */
package pelvotia.bcu.source;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;

import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.permissions.Permission;
import org.bukkit.plugin.java.JavaPlugin;

public class BcuMain extends JavaPlugin
{
	public static BcuMain r;
	public FileWriter writer;
	public FileReader reader;
	public File log;
	public static FileConfiguration c;
	@Override
	public void onEnable()
	{
		r = this;
		// copyDefaults plus saveConfig writes any default keys the plugin supplies that the
		// data-folder file lacks, so the keys the listeners read appear on disk.
		c = getConfig();
		c.options().copyDefaults(true);
		saveConfig();
		System.out.println("[ControlUltra] Is now Enabled!");
		System.out.println("[ControlUltra] This plugin is devolped by Quillmark!");
		getServer().getPluginManager().registerEvents(new BlockPlace(), this);
		getServer().getPluginManager().registerEvents(new BlockBrake(), this);
		getServer().getPluginManager().registerEvents(new BlockInteract(), this);
		getServer().getPluginManager().registerEvents(new BlockSpy(), this);
		getServer().getPluginManager().registerEvents(new AntiSpam(), this);
		getServer().getPluginManager().registerEvents(new AntiFly(), this);
	}
	
	@Override
	public void onDisable()
	{
		
	}
	
	/**
	 * Opens, writes, flushes and closes the file on each call, so every line reaches disk at once
	 * and no handle stays open. It is synchronized because chat handlers call it from asynchronous
	 * threads. The relative path resolves against the server's working directory. I/O errors are
	 * dropped.
	 */
	public synchronized void writeLog(String text)
	{
		log = new File("ControlUltra.log");
		try 
		{
			this.writer = new FileWriter(log,true);
			this.writer.write(text);
			this.writer.flush();
			this.writer.close();
		} 
		catch (IOException e)
		{
		}
	}
	
	public boolean onCommand(CommandSender sender, Command cmd,String label,String[] args)
	{
		// Each command acts as a player, so the console gets the usage line.
		if (!(sender instanceof Player))
		{
			return false;
		}
		if(cmd.getName().equalsIgnoreCase("cushow"))
		{
			Player player1 = (Player) sender;
			// Zero arguments only prints a warning; two or more do nothing, and true is still
			// returned.
			if (args.length == 0)
			{
				player1.sendMessage(ChatColor.RED + "Missing player's name!");
			}
			if (args.length == 1)
			{
				if (player1.hasPermission(new Permission("controlultra.spy")))
				{
					try
					{
						// getPlayer gives null for a name with no online match; the exception is
						// caught and the command silently does nothing.
						Player targetPlayer = player1.getServer().getPlayer(args[0]);
						// Makes the sender visible again to the target, undoing what cuspy hid.
						targetPlayer.showPlayer(player1);
						player1.sendMessage(ChatColor.RED + "[ControlUltra] " + ChatColor.GOLD + player1.getName() + ChatColor.GRAY + " You are now visible!");
					} 
					catch (Exception e)
					{
					}
				}
			}
		}
		if(cmd.getName().equalsIgnoreCase("cuinv"))
		{
			Player mittente = (Player) sender;
			if(mittente.hasPermission(new Permission("controlultra.inv")))
			{
				// The permission check comes first here, unlike cushow and cuspy, so a player
				// without it gets no reply even with no arguments.
				if (args.length == 0)
				{
					mittente.sendMessage(ChatColor.RED + "Missing player's name !");
				}
				else if (args.length == 1)
				{
					Player targetPlayer = mittente.getServer().getPlayer(args[0]);
					if (targetPlayer != null)
					{
						mittente.openInventory(targetPlayer.getInventory());
					}
				}
			}
		}
		if(cmd.getName().equalsIgnoreCase("cuspy"))
		{
			Player player1 = (Player) sender;
			if(args.length == 0)
			{
				player1.sendMessage(ChatColor.RED +  "Missing player's name!");
			}
			if (args.length == 1)
			{
				if (player1.hasPermission(new Permission("controlultra.spy")))
				{
					try
					{
						Player targetPlayer = player1.getServer().getPlayer(args[0]);
						// The location is taken before hiding; the sender is hidden only from the
						// target, and other players still see them.
						Location targetPlayerLocation = targetPlayer.getLocation();
						targetPlayer.hidePlayer(player1);
						player1.teleport(targetPlayerLocation);
						player1.sendMessage(ChatColor.RED +  "[ControlUltra] " + ChatColor.GOLD + player1.getName() + ChatColor.GRAY + " You're invisible now!");
					}
					catch (Exception e)
					{
					}
				}
			}
		}
		// Returned for every command name and every outcome, so the usage line shows only for the
		// console.
		return true;
	}
}
