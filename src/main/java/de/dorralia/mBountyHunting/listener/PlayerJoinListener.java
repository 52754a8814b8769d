package de.dorralia.mBountyHunting.listener;

import de.dorralia.mBountyHunting.MBountyHunting;

import org.bukkit.Sound;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;

/**
 * Tells a target about a bounty placed while they were offline.
 */
public class PlayerJoinListener implements Listener {

	private final MBountyHunting plugin;

	public PlayerJoinListener(MBountyHunting plugin) {
		this.plugin = plugin;
	}

	@EventHandler
	public void onJoin(PlayerJoinEvent event) {
		Player player = event.getPlayer();
		if (plugin.getAlertManager().hasAlert(player.getUniqueId())) {
			player.sendMessage(plugin.getLanguageManager().getMessage("messages.target_alert_join"));
			player.playSound(player.getLocation(), Sound.ENTITY_ENDER_DRAGON_GROWL, 0.5f, 0.8f);
			// Removed at once, so the player is told only on this join.
			plugin.getAlertManager().removeAlert(player.getUniqueId());
		}
	}
}
