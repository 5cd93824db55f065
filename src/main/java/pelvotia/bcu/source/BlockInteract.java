/*
 * Cancels right-clicks on blocks whose numeric type id is listed in INTERACT_BLOCKED_BLOCK, unless
 * the player holds the interact bypass permission. The player is warned and their inventory
 * resent.
 */
package pelvotia.bcu.source;

import java.util.List;

import org.bukkit.ChatColor;
import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.player.PlayerInteractEvent;

public class BlockInteract implements Listener
{
	@EventHandler(priority = EventPriority.HIGH)
	public void onPlayerBlockInteract(PlayerInteractEvent e)
	{
		Player Player = e.getPlayer();
		String PlayerName = e.getPlayer().getName();
		Block ClickedBlock = e.getClickedBlock();
		List<Integer> BlockedBlock = BcuMain.c.getIntegerList("INTERACT_BLOCKED_BLOCK");
		if(Player.hasPermission("controlultra.interact.bypass"))
		{
			return;
		}
		try
		{
			// Without braces, the block below belongs to the action check, so it runs only when
			// both checks hold. Clicking air gives a null block, which throws, and the empty catch
			// leaves the event alone; left clicks are never cancelled.
			if(BlockedBlock.contains(ClickedBlock.getType().getId()))
			if(e.getAction() == Action.RIGHT_CLICK_BLOCK)
			{
				e.setCancelled(true);
				Player.updateInventory();
				Player.sendMessage(ChatColor.RED + "[ControlUltra] " + ChatColor.GOLD + PlayerName + ChatColor.GRAY + " You can't interact with this block!");
			} 
		}
		catch (Exception e1)
		{
		}
	}
}
