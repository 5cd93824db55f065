/*
 * Cancels placing a block whose numeric type id is in PLACED_BLOCKED_BLOCK for players without the
 * place bypass permission. It resends their inventory and warns them; any exception leaves the
 * placement allowed.
 */
package pelvotia.bcu.source;

import java.util.List;

import org.bukkit.ChatColor;
import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockPlaceEvent;

public class BlockPlace implements Listener
{
	@EventHandler(priority=EventPriority.HIGH)
	public void onPlayerBlockPlace(BlockPlaceEvent e)
	{
		try
		{
			Player Player = e.getPlayer();
			String PlayerName = e.getPlayer().getName();
			Block PlacedBlock = e.getBlockPlaced();
			List<Integer> BlockedBlock = BcuMain.c.getIntegerList("PLACED_BLOCKED_BLOCK");
			// The list is tested before the permission, the reverse of the break and interact
			// listeners; the outcome is the same.
			if (BlockedBlock.contains(PlacedBlock.getType().getId()))
			{
				if (!Player.hasPermission("controlultra.place.bypass"))
				{
					e.setCancelled(true);
					// Resends the inventory so the client's held stack matches the server again
					// after the cancelled placement.
					Player.updateInventory();
					Player.sendMessage(ChatColor.RED + "[ControlUltra] " + ChatColor.GOLD + PlayerName + ChatColor.GRAY + " You can't place this block!");
				}
			}
		}
		catch (Exception e1)
		{
		}
	}
	
}
