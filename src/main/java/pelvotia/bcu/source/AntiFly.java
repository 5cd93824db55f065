/*
 * Stops flight on player movement through two move handlers, one for survival mode and one for
 * creative mode. Each handler is switched on by its own boolean key in the static configuration
 * published by the main class. A flying player in that mode without the fly bypass permission has
 * the move cancelled, loses the ability to fly and is warned. Every online holder of the spy
 * permission is also told. Any exception is swallowed, so a failed check lets the move through.
 */
package pelvotia.bcu.source;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.GameMode;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.permissions.Permission;

public class AntiFly implements Listener
{
	@EventHandler(priority=EventPriority.HIGH)
	public void onPlayerSurvivalFly(PlayerMoveEvent e)
	{
		try
		{
			Player Player = e.getPlayer();
			String PlayerName = e.getPlayer().getName();
			// Read on every move; getBoolean gives false for a key missing from both file and
			// defaults, so flight stays allowed.
			if(BcuMain.c.getBoolean("DISABLE_SURVIVAL_FLY"))
			{
				if(Player.isFlying() && Player.getGameMode() == GameMode.SURVIVAL)
				{
					if(!Player.hasPermission("controlultra.fly.bypass"))
					{
						// Cancelling puts the player back at the move's start, and clearing
						// allow-flight stops the flight, so the check does not fire again on the
						// next move.
						e.setCancelled(true);
						Player.setAllowFlight(false);
						Player.sendMessage(ChatColor.RED + "[ControlUltra] " + ChatColor.GOLD + PlayerName + ChatColor.GRAY + " You can't fly!");
						for(Player o : Bukkit.getOnlinePlayers())
						{
							if(o.hasPermission(new Permission("ControlUltra.spy")))
							{
								o.sendMessage(ChatColor.BLUE + "[ControlUltra] " + ChatColor.GOLD + PlayerName + ChatColor.GRAY + " Trying to fly!");
							}
						}
					}
				}
			}
		}
		catch (Exception e1)
		{
		}
	}
	
	@EventHandler(priority=EventPriority.HIGH)
	public void onPlayerCreativeFly(PlayerMoveEvent e)
	{
		try
		{
			Player Player = e.getPlayer();
			String PlayerName = e.getPlayer().getName();
			if(BcuMain.c.getBoolean("DISABLE_CREATIVE_FLY"))
			{
				// Same flow as the survival handler; since a player has one game mode at a time,
				// at most one of the two handlers acts on a move.
				if(Player.isFlying() && Player.getGameMode() == GameMode.CREATIVE)
				{
					if(!Player.hasPermission("controlultra.fly.bypass"))
					{
						e.setCancelled(true);
						Player.setAllowFlight(false);
						Player.sendMessage(ChatColor.RED + "[ControlUltra] " + ChatColor.GOLD + PlayerName + ChatColor.GRAY + " You can't fly!");
						for(Player o : Bukkit.getOnlinePlayers())
						{
							if(o.hasPermission(new Permission("ControlUltra.spy")))
							{
								o.sendMessage(ChatColor.BLUE + "[ControlUltra] " + ChatColor.GOLD + PlayerName + ChatColor.GRAY + " Trying to fly!");
							}
						}
					}
				}
			}
		}
		catch (Exception e1)
		{
		}
	}
}
