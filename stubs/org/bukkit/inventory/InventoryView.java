// Stand-in for the Bukkit API (see README): raw slots are the top inventory's, then the player's 36.
package org.bukkit.inventory;

import org.bukkit.entity.HumanEntity;
import org.bukkit.entity.Player;

public class InventoryView {
	private final Player player;
	private final Inventory top;

	public InventoryView(Player player, Inventory top) {
		this.player = player;
		this.top = top;
	}

	public String getTitle() { return top.title; }
	public Inventory getTopInventory() { return top; }
	public HumanEntity getPlayer() { return player; }

	public ItemStack getItem(int rawSlot) {
		// Bottom raw slots map straight to player slots, whereas Bukkit's view puts the hotbar
		// after the other 27.
		return rawSlot < top.getSize() ? top.getItem(rawSlot) : player.getInventory().getItem(rawSlot - top.getSize());
	}

	public void setItem(int rawSlot, ItemStack item) {
		if (rawSlot < top.getSize()) top.setItem(rawSlot, item);
		else player.getInventory().setItem(rawSlot - top.getSize(), item);
	}
}
