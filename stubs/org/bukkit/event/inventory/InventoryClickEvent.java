// Stand-in for the Bukkit API (see README).
package org.bukkit.event.inventory;

import org.bukkit.entity.HumanEntity;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;

public class InventoryClickEvent extends InventoryEvent {
	private final int rawSlot;

	/**
	 * Bukkit's constructor also takes slot type, click and action.
	 */
	public InventoryClickEvent(InventoryView view, int rawSlot) {
		super(view);
		this.rawSlot = rawSlot;
	}

	public HumanEntity getWhoClicked() { return getView().getPlayer(); }
	public int getRawSlot() { return rawSlot; }
	public ItemStack getCurrentItem() { return getView().getItem(rawSlot); }
}
