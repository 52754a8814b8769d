/*
 * Holds the active bounties in memory, loads them from bounties.yml when constructed and rebuilds
 * the whole "bounties" section on every change, writing the file asynchronously with a check that
 * lets only the newest snapshot reach disk. It also keeps per-player chat state that is never
 * saved: who is awaiting chat input, and which target each player has picked. A repeating task
 * started by the constructor finds expired bounties, moves their reward items into the creator's
 * collection through the CollectionManager, tells the creator if online, then removes them and
 * saves once.
 */
package de.dorralia.mBountyHunting.manager;

import de.dorralia.mBountyHunting.MBountyHunting;
import de.dorralia.mBountyHunting.model.Bounty;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

public class BountyManager {
    private final MBountyHunting plugin;
    private final File file;
    private final YamlConfiguration config;
    private volatile long saveCount;
    private final List<Bounty> activeBounties;
    /**
     * In memory only, so it is empty again after a restart.
     */
    private final Set<UUID> awaitingChat;
    /**
     * Maps a player to the target they picked; in memory only, like awaitingChat.
     */
    private final Map<UUID, UUID> pendingTarget;

    public BountyManager(MBountyHunting plugin) {
        this.plugin = plugin;
        this.file = new File(plugin.getDataFolder(), "bounties.yml");
        if (!file.exists()) {
            try { file.createNewFile(); } catch (IOException e) { e.printStackTrace(); }
        }
        this.config = YamlConfiguration.loadConfiguration(file);
        this.activeBounties = new ArrayList<>();
        this.awaitingChat = new HashSet<>();
        this.pendingTarget = new HashMap<>();
        // Must follow the collection setup, since loadBounties fills activeBounties and the expiry
        // task reads it.
        loadBounties();
        startExpiryTask();
    }

    public void addBounty(Bounty bounty) {
        activeBounties.add(bounty);
        saveBounties();
    }

    public void removeBounty(Bounty bounty) {
        activeBounties.remove(bounty);
        saveBounties();
    }

    public List<Bounty> getActiveBounties() {
        // Returns the live list rather than a copy, so a caller that changes it directly does not
        // trigger saveBounties.
        return activeBounties;
    }

    public List<Bounty> getBountiesForTarget(UUID target) {
        List<Bounty> targetBounties = new ArrayList<>();
        for (Bounty bounty : activeBounties) {
            if (bounty.getTarget().equals(target)) targetBounties.add(bounty);
        }
        return targetBounties;
    }

    public void setAwaitingChat(UUID player) { awaitingChat.add(player); }
    public boolean isAwaitingChat(UUID player) { return awaitingChat.contains(player); }
    public void removeAwaitingChat(UUID player) { awaitingChat.remove(player); }

    public void setPendingTarget(UUID player, UUID target) { pendingTarget.put(player, target); }
    public UUID getPendingTarget(UUID player) { return pendingTarget.get(player); }
    public void removePendingTarget(UUID player) { pendingTarget.remove(player); }

    private void loadBounties() {
        if (!config.contains("bounties")) return;
        // Each child key under "bounties" is a bounty id; an entry without a creator or target
        // string makes UUID.fromString fail and stops loading.
        for (String id : config.getConfigurationSection("bounties").getKeys(false)) {
            String path = "bounties." + id;
            UUID creator = UUID.fromString(config.getString(path + ".creator"));
            UUID target = UUID.fromString(config.getString(path + ".target"));
            long expiry = config.getLong(path + ".expiry");
            // An entry saved without a creation time gets the load time instead.
            long creationTime = config.getLong(path + ".creation", System.currentTimeMillis());
            // Unchecked cast of the deserialized list; it is null if the entry has no items.
            List<ItemStack> reward = (List<ItemStack>) config.getList(path + ".items");
            activeBounties.add(new Bounty(id, creator, target, reward, expiry, creationTime));
        }
    }

    public void saveBounties() {
        // Clearing the section first keeps removed bounties from lingering in the file.
        config.set("bounties", null);
        for (Bounty b : activeBounties) {
            String path = "bounties." + b.getId();
            config.set(path + ".creator", b.getCreator().toString());
            config.set(path + ".target", b.getTarget().toString());
            config.set(path + ".expiry", b.getExpiryTime());
            config.set(path + ".creation", b.getCreationTime());
            config.set(path + ".items", b.getRewardItems());
        }
        
        // Serializing here fixes the snapshot before the async task runs, so later changes to
        // config cannot leak into this write.
        final String data = config.saveToString();
        final long save = ++saveCount;
        Bukkit.getScheduler().runTaskAsynchronously(plugin, () -> {
            // One write at a time, and a snapshot older than the last one scheduled is dropped,
            // so writes that run out of order cannot put older data over newer.
            synchronized (file) {
                if (save != saveCount) return;
                try (FileWriter writer = new FileWriter(file)) {
                    writer.write(data);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    // Every 1200 ticks, return the rewards of expired bounties to their creators
    private void startExpiryTask() {
        // Runs on the main server thread; the 1200-tick delay and period mean, at 20 ticks per
        // second, a first check one minute after startup and then once a minute.
        Bukkit.getScheduler().runTaskTimer(plugin, () -> {
            // Expired bounties are collected first and removed after the loop, because removing
            // from activeBounties inside the for-each would throw ConcurrentModificationException.
            List<Bounty> toRemove = new ArrayList<>();
            for (Bounty bounty : activeBounties) {
                if (bounty.isExpired()) {
                    plugin.getCollectionManager().addItems(bounty.getCreator(), bounty.getRewardItems());
                    Player creator = Bukkit.getPlayer(bounty.getCreator());
                    if (creator != null && creator.isOnline()) {
                        creator.sendMessage(plugin.getLanguageManager().getMessage("messages.expired_moved"));
                    }
                    toRemove.add(bounty);
                }
            }
            if (!toRemove.isEmpty()) {
                // One removeAll and one save cover every bounty that expired in this pass.
                activeBounties.removeAll(toRemove);
                saveBounties();
            }
        }, 1200L, 1200L);
    }
}
