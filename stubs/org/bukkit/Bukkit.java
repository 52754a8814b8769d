// Stand-in for the Bukkit API (see README): static access to the one running stand-in Server.
package org.bukkit;

import java.util.UUID;

import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.plugin.PluginManager;
import org.bukkit.scheduler.BukkitScheduler;

public final class Bukkit {
	static Server server;

	public static Server getServer() { return server; }
	public static PluginManager getPluginManager() { return server.pluginManager; }
	public static BukkitScheduler getScheduler() { return server.scheduler; }

	/** The known player of that name, else an unknown one (not played before, offline). */
	public static OfflinePlayer getOfflinePlayer(String name) {
		Player known = server.players.get(name.toLowerCase());
		return known != null ? known : new Player(name, Server.uuid(name));
	}

	public static OfflinePlayer getOfflinePlayer(UUID id) {
		for (Player p : server.players.values()) {
			if (p.getUniqueId().equals(id)) return p;
		}
		return new Player(null, id);
	}

	/** Online players only, else null. */
	public static Player getPlayer(UUID id) {
		OfflinePlayer p = getOfflinePlayer(id);
		return p.isOnline() ? (Player) p : null;
	}

	public static void broadcastMessage(String message) {
		for (Player p : server.players.values()) {
			if (p.isOnline()) p.sendMessage(message);
		}
		server.getConsoleSender().sendMessage(message);
	}

	public static Inventory createInventory(InventoryHolder holder, int size, String title) {
		return new Inventory(size, title);
	}
}
