// Stand-in for the Bukkit server's plug-in manager: keeps every @EventHandler and calls them in priority order.
package org.bukkit.plugin;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.plugin.java.JavaPlugin;

public class PluginManager
{
	private record Handler(Listener listener, Method method, EventHandler info)
	{
	}

	private final List<Handler> handlers = new ArrayList<>();

	public void registerEvents(Listener listener, JavaPlugin plugin)
	{
		for (Method m : listener.getClass().getMethods())
		{
			EventHandler info = m.getAnnotation(EventHandler.class);
			if (info != null && m.getParameterCount() == 1)
			{
				handlers.add(new Handler(listener, m, info));
			}
		}
		// A stable sort: handlers of one priority keep the order they were registered in.
		handlers.sort(Comparator.comparing(h -> h.info().priority()));
	}

	/** Calls every handler whose parameter takes the event, cancelled or not. */
	public <T extends Event> T callEvent(T event)
	{
		for (Handler h : handlers)
		{
			if (h.method().getParameterTypes()[0].isInstance(event))
			{
				try
				{
					h.method().invoke(h.listener(), event);
				}
				catch (InvocationTargetException e)
				{
					System.out.println("Could not pass " + event.getClass().getSimpleName() + " to " + h.method().getName() + ": " + e.getCause());
				}
				catch (IllegalAccessException e)
				{
					throw new IllegalStateException(e);
				}
			}
		}
		return event;
	}
}
