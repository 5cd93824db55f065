/*
 * Reports, without cancelling anything, when a player right-clicks, breaks or places a block whose
 * numeric type id is in SPY_BLOCK. Every online holder of the spy permission gets a message naming
 * the player and the block type. Each report is skipped for players holding the bypass permission
 * of the matching blocking listener, so one permission exempts a player from both blocking and
 * reporting. Cancelled events are not ignored, so attempts blocked elsewhere are still reported.
 */
package pelvotia.bcu.source;

import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.permissions.Permission;

public class BlockSpy implements Listener
{
	@EventHandler(priority = EventPriority.HIGH)
	public void onPlayerBlockInteract(PlayerInteractEvent e)
	{
		try{
		Player Player = e.getPlayer();
		String PlayerName = e.getPlayer().getName();
		Block ClickedBlock = e.getClickedBlock();
		List<Integer> SpyBlock = BcuMain.c.getIntegerList("SPY_BLOCK");
		// As in the blocking listener, the unbraced check ties the block below to right-clicks
		// only. A click on air gives a null block and is swallowed by the catch.
		if(SpyBlock.contains(ClickedBlock.getType().getId()))
		if(e.getAction() == Action.RIGHT_CLICK_BLOCK)
		{
			if(!Player.hasPermission("controlultra.interact.bypass"))
			{
				// The acting player is notified too if they hold the spy permission.
				for(Player o : Bukkit.getOnlinePlayers())
				{
					if(o.hasPermission(new Permission("ControlUltra.spy")))
					{
						o.sendMessage(ChatColor.BLUE + "[ControlUltra] " + ChatColor.GOLD + PlayerName + ChatColor.GRAY + " Try to interact with " + ClickedBlock.getType());
					}
				}
			}
		}
		}
		catch(Exception e1)
		{
		}
	}
	@EventHandler(priority=EventPriority.HIGH)
	public void onPlayerBlockBreak(BlockBreakEvent e)
	{try{
		Player Player = e.getPlayer();
		String PlayerName = e.getPlayer().getName();
		Block BrokenBlock = e.getBlock();
		List<Integer> SpyBlock = BcuMain.c.getIntegerList("SPY_BLOCK");
		// Runs whether or not the break was cancelled by the blocking listener, so blocked
		// attempts are reported as well.
		if(SpyBlock.contains(BrokenBlock.getType().getId()))
		{
			if(!Player.hasPermission("controlultra.break.bypass"))
			{
				for(Player o : Bukkit.getOnlinePlayers())
				{
					if(o.hasPermission(new Permission("ControlUltra.spy")))
					{
						o.sendMessage(ChatColor.BLUE + "[ControlUltra] " + ChatColor.GOLD + PlayerName + ChatColor.GRAY + " Try to break " + BrokenBlock.getType());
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
	public void onPlayerBlockPlace(BlockPlaceEvent e)
	{
		try
		{
			Player Player = e.getPlayer();
			String PlayerName = e.getPlayer().getName();
			Block PlacedBlock = e.getBlockPlaced();
			List<Integer> SpyBlock = BcuMain.c.getIntegerList("SPY_BLOCK");
			// The list check uses the placed block's type, so the report names what would be
			// placed.
			if(SpyBlock.contains(PlacedBlock.getType().getId()))
			{
				if(!Player.hasPermission("controlultra.place.bypass"))
				{
					for(Player o : Bukkit.getOnlinePlayers())
					{
						if(o.hasPermission(new Permission("ControlUltra.spy")))
						{
							o.sendMessage(ChatColor.BLUE + "[ControlUltra] " + ChatColor.GOLD + PlayerName + ChatColor.GRAY + " Try to place " + PlacedBlock.getType());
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
