// Stand-in for the Bukkit API (see README): the one world keeps and prints what is dropped.
package org.bukkit;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.inventory.ItemStack;

public class World {
	public final List<ItemStack> drops = new ArrayList<>();

	public void dropItem(Location location, ItemStack item) {
		drops.add(item);
		System.out.println("dropped " + item + " at " + location.where());
	}
}
