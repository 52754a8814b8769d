/*
 * Keeps a persisted list of player UUIDs that have an alert waiting, stored as strings under the
 * "alerts" key of alerts.yml in the plugin data folder. The list is loaded once in the
 * constructor, and hasAlert only reads it in memory. addAlert and removeAlert change the list and
 * then call save, which serializes on the calling thread and writes the file in a scheduler async
 * task.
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

public class AlertManager {
    private final MBountyHunting plugin;
    private final File file;
    private final YamlConfiguration config;
    /**
     * Counts the snapshots taken; each save claims the next value, and its write runs only if no
     * newer save has been scheduled since.
     */
    private volatile long saveCount;
    private List<String> pendingAlerts;

    public AlertManager(MBountyHunting plugin) {
        this.plugin = plugin;
        this.file = new File(plugin.getDataFolder(), "alerts.yml");
        if (!file.exists()) {
            try { file.createNewFile(); } catch (IOException e) { e.printStackTrace(); }
        }
        this.config = YamlConfiguration.loadConfiguration(file);
        this.pendingAlerts = config.getStringList("alerts");
        // Guarantees a non-null list so the other methods can use pendingAlerts without checks.
        if (this.pendingAlerts == null) {
            this.pendingAlerts = new ArrayList<>();
        }
    }

    public void addAlert(UUID uuid) {
        String strUuid = uuid.toString();
        // A duplicate add is ignored and schedules no write.
        if (!pendingAlerts.contains(strUuid)) {
            pendingAlerts.add(strUuid);
            save();
        }
    }

    public boolean hasAlert(UUID uuid) {
        return pendingAlerts.contains(uuid.toString());
    }

    public void removeAlert(UUID uuid) {
        // Schedules a write even when the UUID was not in the list.
        pendingAlerts.remove(uuid.toString());
        save();
    }

    private void save() {
        config.set("alerts", pendingAlerts);
        
        // Serialize on the calling thread, write the file asynchronously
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
}
