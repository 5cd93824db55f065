/*
 * Watches chat and joins for IP addresses and configured words. One chat handler cancels any
 * message with a word that parses as an IPv4 or IPv6 address. The other cancels messages
 * containing an entry of the BANWORLD list. When BAN_FOR_IP_SPAM is on, both chat handlers also
 * kick and ban the sender through a task on the main thread. The join handler tests the player's
 * name the same way. Offences are written through the main class's writeLog.
 */
package pelvotia.bcu.source;

import java.util.List;

import com.google.common.net.InetAddresses;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.permissions.Permission;

public class AntiSpam implements Listener
{
	@EventHandler
	public void onPlayerChat(AsyncPlayerChatEvent event)
	{
		if(BcuMain.c.getBoolean("BAN_FOR_IP_SPAM"))
		{
			Player player = event.getPlayer();
			if (player.hasPermission("controlultra.ban.bypass"))
			{
				return;
			}
			else
			{
				final String message = event.getMessage();
				final String[] wordsInMessage = message.split(" ");
				for(int i=0; i<wordsInMessage.length; i++)
				{
					try
					{
						// Throws if the word is not an IP address, skipping the rest
						InetAddresses.forString(wordsInMessage[i]);
						event.setCancelled(true);
						// Chat runs off the main thread, where a kick or a command throws, so they wait for it.
						Bukkit.getScheduler().runTask(BcuMain.r, () ->
						{
							player.kickPlayer(ChatColor.RED + "[ControlUltra] " + ChatColor.RED + "Ban for IP-Spam!");
							player.setBanned(true);
							Bukkit.getServer().dispatchCommand(Bukkit.getServer().getConsoleSender(), "ban " + player.getName());
							Bukkit.broadcastMessage(ChatColor.RED +  "[ControlUltra] " +ChatColor.GRAY + "The Player " + ChatColor.RED + player.getName() + ChatColor.GRAY + " is banned for ip-spam !");	
						});
						// These log lines are written from the chat thread straight away, before
						// the scheduled kick and ban have run.
						BcuMain.r.writeLog("################################\n");
						BcuMain.r.writeLog("Player: "  + player.getName()  + "\n");
						BcuMain.r.writeLog("MSG: " + message + "\n");
						BcuMain.r.writeLog("################################\n");
						// One ban and one log entry a message, however many addresses it holds.
						break;
					}
					catch (Exception e)
					{
					}
				}
			}
		}
		else
		{
			// With the flag off, an address is only cancelled: no kick, no log and no bypass
			// check, so even ban-bypass holders are blocked.
			final String message = event.getMessage();
			final String[] wordsInMessage = message.split(" ");
			for(int i=0; i<wordsInMessage.length; i++)
			{
				try
				{
					// There is no break here; a message with several addresses is cancelled once
					// per address, with the same result.
					InetAddresses.forString(wordsInMessage[i]);
					event.setCancelled(true);
				}
				catch (Exception e)
				{
				}
			}
		}
	}
	@EventHandler
	public void onPlayerName(PlayerJoinEvent event)
	{
		// Runs whatever BAN_FOR_IP_SPAM says, and on the main thread, so kick and ban are called
		// directly rather than scheduled.
		Player player = event.getPlayer();
		if (player.hasPermission("controlultra.ban.bypass"))
		{
			return;
		}
		else
		{
			final String message = player.getName();
			final String[] wordsInMessage = message.split(" ");
			for(int i=0; i<wordsInMessage.length; i++)
			{
				try
				{
					InetAddresses.forString(wordsInMessage[i]);
					player.kickPlayer(ChatColor.RED + "[ControlUltra] " + ChatColor.RED + "Ban for IP-Spam!");
					player.setBanned(true);
					Bukkit.getServer().dispatchCommand(Bukkit.getServer().getConsoleSender(), "ban " + player.getName());
					BcuMain.r.writeLog("################################\n");
					BcuMain.r.writeLog("Player: "  + player.getName()  + "\n");
					BcuMain.r.writeLog("MSG: " + message + "\n");
					BcuMain.r.writeLog("################################\n");
				}
				catch (Exception e)
				{
				}
			}
		}
	}  
	
	@EventHandler(priority = EventPriority.HIGH)
	public void onPlayerEventLanguage(AsyncPlayerChatEvent e)
	{
		// The IP-spam flag also decides whether a listed word bans or only cancels, and the bypass
		// permission differs: ban bypass here, chat bypass below.
		if (BcuMain.c.getBoolean("BAN_FOR_IP_SPAM"))
		{
			try
			{
				Player player = e.getPlayer();
				String msg = e.getMessage();
				List<String> bannedWord = BcuMain.c.getStringList("BANWORLD");
				for(String s : bannedWord)
				{
					// Plain case-sensitive substring test: an entry "foo" also catches "food" but
					// not "FOO".
					if (msg.contains(s))
					{
						if (!player.hasPermission(new Permission("controlultra.ban.bypass")))
						{
							e.setCancelled(true);
							BcuMain.r.writeLog("################################\n");
							BcuMain.r.writeLog("Player: "  + player.getName()  + "\n");
							BcuMain.r.writeLog("MSG: " + msg + "\n");
							BcuMain.r.writeLog("################################\n");
							// The loop keeps going after a match, so a message with two listed
							// words writes two log entries and schedules two kick tasks.
							Bukkit.getScheduler().runTask(BcuMain.r, () ->
							{
								player.kickPlayer(ChatColor.RED + "[ControlUltra] " + ChatColor.RED + "Ban for IP-Spam!");
								player.setBanned(true);
								Bukkit.broadcastMessage(ChatColor.RED +  "[ControlUltra] " +ChatColor.GRAY + "The Player " + ChatColor.RED + player.getName() + ChatColor.GRAY + " is banned for ip-spam !");
							});
						}
					}
				} 
			}
			catch (Exception e1)
			{
			}
		}
		else
		{
			try
			{
				Player player = e.getPlayer();
				String msg = e.getMessage();
				// A missing BANWORLD key yields an empty list, so no message is cancelled.
				List<String> bannedWord = BcuMain.c.getStringList("BANWORLD");
				for(String s : bannedWord)
				{
					if (msg.contains(s))
					{
						if (!player.hasPermission(new Permission("controlultra.chat.bypass")))
						{
							e.setCancelled(true);
							BcuMain.r.writeLog("################################\n");
							BcuMain.r.writeLog("Player: "  + player.getName()  + "\n");
							BcuMain.r.writeLog("MSG: " + msg + "\n");
							BcuMain.r.writeLog("################################\n");
						}
					}
				}
			}
			catch (Exception e1)
			{
			}
		}
	}
}
