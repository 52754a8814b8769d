/*
 * Pays out bounties when a player is killed by another player: each bounty on the victim gives its
 * reward items to the killer, drops what does not fit at the killer's location, sends the killer a
 * claim message and sounds, broadcasts the kill to the server, and is then removed. Deaths with no
 * player killer, and self-kills, pay nothing.
 */
package de.dorralia.mBountyHunting.listener;

import de.dorralia.mBountyHunting.MBountyHunting;
import de.dorralia.mBountyHunting.model.Bounty;

import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.Sound;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.inventory.ItemStack;

public class PlayerDeathListener implements Listener {

	private final MBountyHunting plugin;

	public PlayerDeathListener(MBountyHunting plugin) {
		this.plugin = plugin;
	}

	@EventHandler
	public void onPlayerDeath(PlayerDeathEvent event) {
		Player target = event.getEntity();
		// getKiller is null unless the death is credited to a player.
		Player killer = target.getKiller();

		if (killer != null && !killer.getUniqueId().equals(target.getUniqueId())) {
			List<Bounty> bounties = plugin.getBountyManager().getBountiesForTarget(target.getUniqueId());

			// Each bounty is paid separately, so two bounties on one target give two claim
			// messages and two broadcasts.
			for (Bounty bounty : bounties) {
				for (ItemStack item : bounty.getRewardItems()) {
					killer.getInventory().addItem(item).values()
							.forEach(leftover -> killer.getWorld().dropItem(killer.getLocation(), leftover));
				}

				String claimedMsg = plugin.getLanguageManager().getMessage("messages.bounty_claimed")
						.replace("%target%", target.getName());
				killer.sendMessage(claimedMsg);
				killer.playSound(killer.getLocation(), Sound.UI_TOAST_CHALLENGE_COMPLETE, 1, 1);
				killer.playSound(killer.getLocation(), Sound.ENTITY_PLAYER_LEVELUP, 1, 0.8f);

				String broadcastMsg = plugin.getLanguageManager().getMessage("messages.bounty_broadcast")
						.replace("%hunter%", killer.getName()).replace("%target%", target.getName());
				Bukkit.broadcastMessage(broadcastMsg);

				// The bounty is removed only after its items are handed out and the messages are
				// sent.
				plugin.getBountyManager().removeBounty(bounty);
			}
		}
	}
}
