// Stand-in for the Bukkit API (see README): tasks run on the ticks the stand-in server counts.
package org.bukkit.scheduler;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.plugin.Plugin;

public class BukkitScheduler {
	private static class Task {
		Runnable task;
		long due, period;
	}

	private final List<Task> tasks = new ArrayList<>();
	private long tick;

	public void runTask(Plugin plugin, Runnable task) {
		runTaskTimer(plugin, task, 1, 0);
	}

	/** A period of 0 runs the task once. */
	public void runTaskTimer(Plugin plugin, Runnable task, long delay, long period) {
		Task t = new Task();
		t.task = task;
		t.due = tick + Math.max(1, delay);
		t.period = period;
		tasks.add(t);
	}

	/** Runs at once: there is no other thread to wait for. */
	public void runTaskAsynchronously(Plugin plugin, Runnable task) {
		task.run();
	}

	public void tick() {
		tick++;
		for (Task t : new ArrayList<>(tasks)) {
			if (t.due != tick) continue;
			t.task.run();
			if (t.period > 0) t.due += t.period;
			else tasks.remove(t);
		}
	}
}
