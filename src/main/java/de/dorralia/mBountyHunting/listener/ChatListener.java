/*
 * Handles the chat step of creating a bounty: while the bounty manager marks a player as awaiting
 * chat, their next chat line is hidden from chat and read as a target name. "cancel" ends the
 * step, the player's own name ends it with a warning, an unknown name keeps the prompt open, and a
 * known name becomes the pending target before the item-input GUI opens on the main thread.
 */
package de.dorralia.mBountyHunting.listener;

import de.dorralia.mBountyHunting.MBountyHunting;

import org.bukkit.Bukkit;
import org.bukkit.OfflinePlayer;
import org.bukkit.Sound;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.AsyncPlayerChatEvent;

public class ChatListener implements Listener {

	private final MBountyHunting plugin;

	public ChatListener(MBountyHunting plugin) {
		this.plugin = plugin;
	}

	@EventHandler
	public void onChat(AsyncPlayerChatEvent event) {
		Player player = event.getPlayer();
		if (plugin.getBountyManager().isAwaitingChat(player.getUniqueId())) {
			// Cancelling the event keeps the typed name out of public chat.
			event.setCancelled(true);

			String message = event.getMessage();

			// Compared ignoring case, so "CANCEL" or "Cancel" also end the step.
			if (message.equalsIgnoreCase("cancel")) {
				plugin.getBountyManager().removeAwaitingChat(player.getUniqueId());
				player.sendMessage(plugin.getLanguageManager().getMessage("messages.chat_cancelled"));
				player.playSound(player.getLocation(), Sound.BLOCK_NOTE_BLOCK_BASS, 1, 1);
				return;
			}

			// Looking up by name always yields an object, so whether the player exists is decided
			// by the played-before and online check below.
			OfflinePlayer target = Bukkit.getOfflinePlayer(message);

			if (target.getUniqueId().equals(player.getUniqueId())) {
				player.sendMessage(plugin.getLanguageManager().getMessage("messages.cant_target_self"));
				player.playSound(player.getLocation(), Sound.ENTITY_VILLAGER_NO, 1, 1);
				plugin.getBountyManager().removeAwaitingChat(player.getUniqueId());
				return;
			}

			// The awaiting flag is not cleared on this path, so the player's next chat line is
			// read as a new attempt at a name.
			if (!target.hasPlayedBefore() && !target.isOnline()) {
				player.sendMessage(plugin.getLanguageManager().getMessage("messages.player_not_found"));
				player.playSound(player.getLocation(), Sound.ENTITY_VILLAGER_NO, 1, 1);
				return;
			}

			// Clearing the flag before storing the pending target returns later chat lines to
			// normal while the item GUI is open.
			plugin.getBountyManager().removeAwaitingChat(player.getUniqueId());
			plugin.getBountyManager().setPendingTarget(player.getUniqueId(), target.getUniqueId());

			player.playSound(player.getLocation(), Sound.ENTITY_PLAYER_LEVELUP, 1, 2);

			// This chat event can fire off the main thread, so opening the inventory is handed to
			// the scheduler to run on the server thread.
			Bukkit.getScheduler().runTask(plugin, () -> {
				plugin.getBountyGui().openItemInput(player, target.getUniqueId());
			});
		}
	}
}
