/*
 * Cancels block breaking when the block's numeric type id is in BREAK_BLOCKED_BLOCK and the player
 * lacks the break bypass permission. It then resends the player's inventory and warns them.
 */
package pelvotia.bcu.source;

import java.util.List;

import org.bukkit.ChatColor;
import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockBreakEvent;

public class BlockBrake implements Listener
{
	@EventHandler(priority=EventPriority.HIGH)
	public void onPlayerBlockBreak(BlockBreakEvent e)
	{
		Player Player = e.getPlayer();
		String PlayerName = e.getPlayer().getName();
		Block BrokenBlock = e.getBlock();
		// getIntegerList returns an empty list for a missing key, so nothing is blocked.
		List<Integer> BlockedBlock = BcuMain.c.getIntegerList("BREAK_BLOCKED_BLOCK");
		if(Player.hasPermission("controlultra.break.bypass"))
		{
			return;
		}
		try
		{
			// getId is the legacy numeric material id, so only numeric entries in the list can
			// match.
			if(BlockedBlock.contains(BrokenBlock.getType().getId()))
			{
				e.setCancelled(true);
				Player.updateInventory();
				Player.sendMessage(ChatColor.RED + "[ControlUltra] " + ChatColor.GOLD + PlayerName + ChatColor.GRAY + " You can't brake this block!");
			}	
		}
		catch (Exception e1)
		{
		}
	}
}
