// Stand-in for the Bukkit API (see README): a player of the stand-in server. It keeps the messages
// sent to it and prints them, and holds a 36-slot inventory, a cursor and the open view.
package org.bukkit.entity;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.OfflinePlayer;
import org.bukkit.Sound;
import org.bukkit.World;
import org.bukkit.command.CommandSender;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;

public class Player implements OfflinePlayer, HumanEntity, CommandSender {
	private final String name;
	private final UUID uuid;
	private final Inventory inventory = new Inventory(36, "inventory");
	public final List<String> messages = new ArrayList<>();
	public boolean online, played;
	public Player killer;
	public ItemStack cursor;
	public InventoryView view;

	public Player(String name, UUID uuid) {
		this.name = name;
		this.uuid = uuid;
	}

	@Override public UUID getUniqueId() { return uuid; }
	@Override public String getName() { return name; }
	@Override public boolean hasPlayedBefore() { return played; }
	@Override public boolean isOnline() { return online; }
	public Player getKiller() { return killer; }
	public Inventory getInventory() { return inventory; }
	public Location getLocation() { return new Location(name); }
	public World getWorld() { return Bukkit.getServer().world; }

	@Override
	public void sendMessage(String message) {
		messages.add(message);
		System.out.println("[" + name + "] " + ChatColor.stripColor(message));
	}

	public void playSound(Location location, Sound sound, float volume, float pitch) {
		System.out.println("[" + name + "] sound " + sound);
	}

	/** Closes the open view first, as a real client does. */
	public InventoryView openInventory(Inventory top) {
		closeInventory();
		return view = new InventoryView(this, top);
	}

	public void closeInventory() {
		if (view == null) return;
		InventoryView closed = view;
		view = null;
		Bukkit.getPluginManager().callEvent(new InventoryCloseEvent(closed));
		if (cursor != null) {
			inventory.addItem(cursor).values().forEach(left -> getWorld().dropItem(getLocation(), left));
			cursor = null;
		}
	}

	/** A click on a raw slot of the open view: unless a handler cancels it, cursor and slot swap. */
	public void click(int rawSlot) {
		if (view == null) return;
		InventoryClickEvent event = new InventoryClickEvent(view, rawSlot);
		Bukkit.getPluginManager().callEvent(event);
		if (!event.isCancelled() && view == event.getView()) {
			ItemStack picked = view.getItem(rawSlot);
			view.setItem(rawSlot, cursor);
			cursor = picked;
		}
	}
}
