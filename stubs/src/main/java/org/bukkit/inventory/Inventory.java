// Stand-in for the Bukkit API: a player's own inventory.
package org.bukkit.inventory;

import org.bukkit.entity.Player;

public record Inventory(Player holder)
{
}
