/*
 * Stand-in for the game server (see stubs/ in the README), shared by the console and the tests.
 * It loads a plug-in as a real server does, from the plugin.yml in its jar, routes the commands
 * that plugin.yml declares, fires chat events at the registered listeners and runs scheduled tasks
 * tick by tick.
 */
package standin;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.AbstractMap.SimpleEntry;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;
import java.util.logging.Handler;
import java.util.logging.LogRecord;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Server;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.yaml.snakeyaml.Yaml;

public class StandInServer implements Server, PluginManager, BukkitScheduler {
	public final StandInWorld world = new StandInWorld();
	private final File root;
	private final Consumer<String> out;
	private final List<JavaPlugin> plugins = new ArrayList<>();
	private final Map<String, JavaPlugin> commands = new HashMap<>();
	private final List<SimpleEntry<Listener, Method>> handlers = new ArrayList<>();
	private final List<SimpleEntry<Long, Runnable>> tasks = new ArrayList<>();
	private long tick;
	private int lastTaskId;

	/** The console: it holds every permission, and what it is sent goes out without colours. */
	public final CommandSender console = new CommandSender() {
		public void sendMessage(String message) {
			out.accept(ChatColor.stripColor(message));
		}

		public boolean hasPermission(String name) {
			return true;
		}
	};

	/** root is the server's folder; every line the server prints goes to out. */
	public StandInServer(File root, Consumer<String> out) {
		this.root = root;
		this.out = out;
		Bukkit.setServer(this);
	}

	public PluginManager getPluginManager() {
		return this;
	}

	public BukkitScheduler getScheduler() {
		return this;
	}

	/** Loads the plug-in in a jar (or a classes folder), gives it plugins/<name> and enables it. */
	public synchronized JavaPlugin load(File jar) throws Exception {
		URLClassLoader loader = new URLClassLoader(new URL[] { jar.toURI().toURL() }, getClass().getClassLoader());
		URL yml = loader.findResource("plugin.yml");
		if (yml == null)
			throw new IllegalArgumentException(jar + " holds no plugin.yml");
		Map<String, Object> description;
		try (InputStream in = yml.openStream()) {
			description = new Yaml().load(in);
		}
		String name = description.get("name").toString();
		JavaPlugin plugin = loader.loadClass(description.get("main").toString()).asSubclass(JavaPlugin.class).newInstance();
		plugin.init(new File(root, "plugins" + File.separator + name));
		plugin.getLogger().addHandler(new Handler() {
			public void publish(LogRecord record) {
				out.accept("[" + name + "] " + record.getMessage());
			}

			public void flush() {
			}

			public void close() {
			}
		});
		Object declared = description.get("commands");
		if (declared instanceof Map)
			for (Object command : ((Map<?, ?>) declared).keySet())
				commands.put(command.toString().toLowerCase(), plugin);
		plugins.add(plugin);
		plugin.onEnable();
		return plugin;
	}

	public synchronized void disable() {
		for (JavaPlugin plugin : plugins)
			plugin.onDisable();
	}

	/** A player at the fixed spot 0 64 0 that holds only the permissions named. */
	public StandInPlayer join(String name, String... permissions) {
		return new StandInPlayer(name, world, Arrays.asList(permissions), out);
	}

	/** Runs a command line, without its slash, as the sender typed it. */
	public synchronized void dispatch(CommandSender sender, String line) {
		String[] words = line.trim().split(" +");
		String label = words[0].toLowerCase();
		JavaPlugin plugin = commands.get(label);
		if (plugin == null)
			sender.sendMessage("Unknown command. Type \"/help\" for help.");
		else
			plugin.onCommand(sender, new Command(label), words[0], Arrays.copyOfRange(words, 1, words.length));
	}

	/** Fires the chat event; the message is broadcast unless a listener cancels it. */
	public synchronized void chat(StandInPlayer player, String message) throws ReflectiveOperationException {
		AsyncPlayerChatEvent event = new AsyncPlayerChatEvent(player, message);
		for (SimpleEntry<Listener, Method> handler : handlers)
			if (handler.getValue().getParameterTypes()[0].isInstance(event))
				handler.getValue().invoke(handler.getKey(), event);
		if (!event.isCancelled())
			out.accept("<" + player.getName() + "> " + message);
	}

	public synchronized void registerEvents(Listener listener, Plugin plugin) {
		for (Method method : listener.getClass().getMethods())
			if (method.isAnnotationPresent(EventHandler.class) && method.getParameterCount() == 1)
				handlers.add(new SimpleEntry<>(listener, method));
	}

	public synchronized int scheduleSyncDelayedTask(Plugin plugin, Runnable task, long delay) {
		tasks.add(new SimpleEntry<>(tick + delay, task));
		return ++lastTaskId;
	}

	/** One tick of the main thread: runs the tasks that are due, and none scheduled by them. */
	public synchronized void tick() {
		tick++;
		List<Runnable> due = new ArrayList<>();
		for (Iterator<SimpleEntry<Long, Runnable>> it = tasks.iterator(); it.hasNext();) {
			SimpleEntry<Long, Runnable> task = it.next();
			if (task.getKey() <= tick) {
				due.add(task.getValue());
				it.remove();
			}
		}
		for (Runnable task : due) {
			try {
				task.run();
			} catch (RuntimeException e) {
				out.accept("A scheduled task failed: " + e);
			}
		}
	}
}
