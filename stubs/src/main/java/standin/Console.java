/*
 * Stand-in for the game server's console (see stubs/ in the README). Run in the server's folder,
 * it loads and enables every jar in ./plugins, runs the main thread at 20 ticks a second, and lets
 * one player, Steve, holding the permissions named as arguments, and the console type on
 * standard input: "/<command>" for Steve, "chat <text>", "blocks", "stop", or a console command.
 */
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class Console {
	public static void main(String[] args) throws Exception {
		StandInServer server = new StandInServer(new File("."), System.out::println);
		File[] jars = new File("plugins").listFiles((folder, name) -> name.endsWith(".jar"));
		if (jars != null)
			for (File jar : jars)
				server.load(jar);
		StandInPlayer steve = server.join("Steve", args);
		ScheduledExecutorService mainThread = Executors.newSingleThreadScheduledExecutor();
		mainThread.scheduleAtFixedRate(server::tick, 50, 50, TimeUnit.MILLISECONDS);
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		for (String line; (line = in.readLine()) != null && !line.trim().equals("stop");) {
			if (line.startsWith("/"))
				server.dispatch(steve, line.substring(1));
			else if (line.startsWith("chat "))
				server.chat(steve, line.substring(5));
			else if (line.trim().equals("blocks"))
				server.world.list().forEach(System.out::println);
			else if (!line.trim().isEmpty())
				server.dispatch(server.console, line);
		}
		mainThread.shutdown();
		mainThread.awaitTermination(1, TimeUnit.SECONDS);
		server.disable();
		System.exit(0);
	}
}
