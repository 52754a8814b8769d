/*
 * Stores each player's list of items in collection.yml, keyed at top level by the player's UUID
 * string, and reads and writes it directly through the loaded YamlConfiguration with no separate
 * cache. addItems appends to the stored list, setItems replaces it and removes the key when given
 * an empty list, and getItems returns the stored list or a new empty one. Every change ends in
 * save, which snapshots the config on the calling thread and writes it in an async task, where
 * only the most recent snapshot is written.
 */
package de.dorralia.mBountyHunting.manager;

import de.dorralia.mBountyHunting.MBountyHunting;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.inventory.ItemStack;

public class CollectionManager {
    private final MBountyHunting plugin;
    private final File file;
    private final YamlConfiguration config;
    private volatile long saveCount;

    public CollectionManager(MBountyHunting plugin) {
        this.plugin = plugin;
        this.file = new File(plugin.getDataFolder(), "collection.yml");
        if (!file.exists()) {
            try { file.createNewFile(); } catch (IOException e) { e.printStackTrace(); }
        }
        this.config = YamlConfiguration.loadConfiguration(file);
    }

    public void addItems(UUID uuid, List<ItemStack> items) {
        String path = uuid.toString();
        // With nothing stored this starts from an empty list; for example, a stored [A] plus items
        // [B, C] is saved back as [A, B, C].
        List<ItemStack> current = (List<ItemStack>) config.getList(path, new ArrayList<ItemStack>());
        current.addAll(items);
        config.set(path, current);
        save();
    }

    public void setItems(UUID uuid, List<ItemStack> items) {
        String path = uuid.toString();
        if (items.isEmpty()) {
            // An empty list deletes the key, so getItems then returns a fresh empty list instead
            // of a stored one.
            config.set(path, null);
        } else {
            config.set(path, items);
        }
        save();
    }

    public List<ItemStack> getItems(UUID uuid) {
        String path = uuid.toString();
        if (config.contains(path)) {
            return (List<ItemStack>) config.getList(path);
        }
        // Players with no stored entry get a new empty list.
        return new ArrayList<>();
    }

    private void save() {
        final String data = config.saveToString();
        // Each save claims the next counter value; the async write at the check below is skipped
        // if a later save has been scheduled since.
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
}
