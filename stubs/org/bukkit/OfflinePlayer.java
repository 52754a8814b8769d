// Stand-in for the Bukkit API (see README).
package org.bukkit;

import java.util.UUID;

public interface OfflinePlayer {
	UUID getUniqueId();
	String getName();
	boolean hasPlayedBefore();
	boolean isOnline();
}
