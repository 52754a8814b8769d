// Stand-in for the Bukkit API (see README): numbered slots, and the title a view shows.
package org.bukkit.inventory;

import java.util.HashMap;

public class Inventory {
	private final ItemStack[] items;
	final String title;

	public Inventory(int size, String title) {
		this.items = new ItemStack[size];
		this.title = title;
	}

	public int getSize() { return items.length; }
	public ItemStack getItem(int slot) { return items[slot]; }
	public void setItem(int slot, ItemStack item) { items[slot] = item; }

	/** Fills matching stacks up to 64, then empty slots; returns what did not fit, by argument index. */
	public HashMap<Integer, ItemStack> addItem(ItemStack... stacks) {
		HashMap<Integer, ItemStack> leftover = new HashMap<>();
		for (int n = 0; n < stacks.length; n++) {
			ItemStack rest = stacks[n].clone();
			for (int i = 0; i < items.length * 2 && rest.getAmount() > 0; i++) {
				int slot = i % items.length;
				if (i < items.length ? !rest.isSimilar(items[slot]) : items[slot] != null) continue;
				if (items[slot] == null) {
					items[slot] = rest.clone();
					items[slot].setAmount(0);
				}
				int moved = Math.min(64 - items[slot].getAmount(), rest.getAmount());
				items[slot].setAmount(items[slot].getAmount() + moved);
				rest.setAmount(rest.getAmount() - moved);
			}
			if (rest.getAmount() > 0) leftover.put(n, rest);
		}
		return leftover;
	}
}
