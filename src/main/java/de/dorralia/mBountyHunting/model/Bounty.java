/*
 * Holds one bounty: its id, creator, target, reward items, and expiry and creation times in epoch
 * milliseconds. All fields are final, but the reward list is stored and handed out as passed in,
 * not copied. isExpired compares the expiry time with the current clock.
 */
package de.dorralia.mBountyHunting.model;

import java.util.List;
import java.util.UUID;

import org.bukkit.inventory.ItemStack;

public class Bounty {
    private final String id;
    private final UUID creator;
    private final UUID target;
    private final List<ItemStack> rewardItems;
    private final long expiryTime;

    private final long creationTime;

    public Bounty(String id, UUID creator, UUID target, List<ItemStack> rewardItems, long expiryTime, long creationTime) {
        this.id = id;
        this.creator = creator;
        this.target = target;
        this.rewardItems = rewardItems;
        this.expiryTime = expiryTime;
        this.creationTime = creationTime;
    }

    public String getId() { return id; }
    public UUID getCreator() { return creator; }
    public UUID getTarget() { return target; }
    public List<ItemStack> getRewardItems() { return rewardItems; }
    public long getExpiryTime() { return expiryTime; }
    
    public long getCreationTime() { return creationTime; }

    /**
     * Strictly greater, so at exactly expiryTime the bounty is not yet expired, while formatTime
     * already shows it as expired at zero remaining.
     */
    public boolean isExpired() {
        return System.currentTimeMillis() > expiryTime;
    }
}
