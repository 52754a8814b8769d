/*
 * A player who runs the command gets the menu; the console or any other non-player sender gets
 * only the only-players message. Both paths return true, so Bukkit never prints the command's
 * usage text.
 */
package de.dorralia.mBountyHunting.command;

import de.dorralia.mBountyHunting.MBountyHunting;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

/**
 * /bounty opens the main menu at its first page. Arguments are ignored.
 */
public class BountyCommand implements CommandExecutor {

	private final MBountyHunting plugin;

	public BountyCommand(MBountyHunting plugin) {
		this.plugin = plugin;
	}

	@Override
	public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
		if (!(sender instanceof Player)) {
			sender.sendMessage(plugin.getLanguageManager().getMessage("messages.only_players"));
			return true;
		}
		plugin.getBountyGui().openMainMenu((Player) sender, 0);
		return true;
	}
}
