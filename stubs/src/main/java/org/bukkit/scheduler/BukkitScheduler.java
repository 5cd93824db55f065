// Stand-in for the Bukkit API's scheduler and the server's part of it: a task waits for the main thread's next tick.
package org.bukkit.scheduler;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

import org.bukkit.plugin.java.JavaPlugin;

public class BukkitScheduler
{
	private final Queue<Runnable> tasks = new ConcurrentLinkedQueue<>();

	public void runTask(JavaPlugin plugin, Runnable task)
	{
		tasks.add(task);
	}

	/** Runs the waiting tasks; the server calls it on its main thread after each action. */
	public void tick()
	{
		for (Runnable task; (task = tasks.poll()) != null;)
		{
			task.run();
		}
	}
}
