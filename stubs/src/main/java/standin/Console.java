// Stand-in server console: starts a stand-in server with world "world", Vault and MineBooks
// (unless "no-vault" or "no-minebooks" is given) and the plug-in whose plugin.yml is on the
// classpath, then acts out one line of standard input at a time (see the README).
package standin;

import com.dratanex.minebooks.Book;
import com.dratanex.minebooks.BookShelf;
import com.dratanex.minebooks.MineBooksPlugin;
import com.sun.net.httpserver.HttpServer;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.milkbowl.vault.economy.Economy;
import net.milkbowl.vault.permission.Permission;

import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.RegisteredServiceProvider;
import org.bukkit.plugin.java.JavaPlugin;

public class Console {
	private final Server server = new Server();
	private final PluginManager plugins = server.getPluginManager();
	private HttpServer languagePacks;
	private Plugin plugin;

	public Console(List<String> options) throws Exception {
		for (String option : options) {
			if (option.startsWith("langpacks=")) languagePacks = LanguagePackServer.start(new File(option.substring(10)));
		}
		server.createWorld("world");
		if (!options.contains("no-vault")) {
			add("Vault", new JavaPlugin());
			server.getServicesManager().register(Economy.class, new Economy());
			server.getServicesManager().register(Permission.class, new Permission());
		}
		if (!options.contains("no-minebooks")) add("MineBooks", new MineBooksPlugin());
		enablePlugin();
	}

	public static void main(String[] args) throws Exception {
		Console console = new Console(Arrays.asList(args));
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		for (String line = in.readLine(); line != null && !line.trim().equals("stop"); line = in.readLine()) {
			try {
				if (!line.trim().isEmpty()) console.run(line.trim());
			} catch (Exception e) {
				System.out.println("error: " + e + " in: " + line);
			}
		}
		console.stop();
		System.exit(0);
	}

	public Server getServer() {
		return server;
	}

	private void add(String name, JavaPlugin present) {
		plugins.addPlugin(name, present);
		plugins.enablePlugin(present);
	}

	private void enablePlugin() throws ReflectiveOperationException {
		// A server reads plugin.yml from inside each jar in its plugins folder; here it is the
		// first resource of that name the class loader finds.
		plugin = plugins.loadPlugin(Console.class.getClassLoader().getResourceAsStream("plugin.yml"));
		plugins.enablePlugin(plugin);
	}

	/** Disables the plug-in and enables a new instance of it; the world stays. */
	public void reload() throws ReflectiveOperationException {
		// Unlike a server's reload, which disables every plug-in and loads fresh classes, only
		// this plug-in is replaced, by a new instance of the class already loaded, while Vault and
		// MineBooks stay enabled.
		plugins.disablePlugin(plugin);
		enablePlugin();
	}

	public void stop() {
		plugins.disablePlugins();
		if (languagePacks != null) languagePacks.stop(0);
	}

	/** Acts out one line of input. */
	public void run(String line) throws Exception {
		String[] w = line.split(" +");
		if (line.startsWith("/")) {
			command(server.getConsoleSender(), line);
		} else if (w.length > 1 && w[1].startsWith("/")) {
			command(player(w[0]), line.substring(line.indexOf('/')));
		} else if (w[0].equals("join")) {
			server.addPlayer(w[1], w.length > 3 && w[3].equals("op"));
			Economy economy = economy();
			if (economy != null) economy.depositPlayer(w[1], Double.parseDouble(w[2]));
		} else if (w[0].equals("perm")) {
			player(w[1]).grant(w[2]);
		} else if (w[0].equals("block")) {
			Block block = block(w, 1);
			block.setType(Material.valueOf(w[4]));
			if (w.length > 5) block.setAttachedFace(BlockFace.valueOf(w[5]));
		} else if (w[0].equals("shelf")) {
			List<Book> books = new ArrayList<Book>();
			for (int i = 4; i < w.length; i++) {
				books.add(new Book("Book " + (i - 3), Integer.parseInt(w[i])));
			}
			Block shelf = block(w, 1);
			((MineBooksPlugin) plugins.getPlugin("MineBooks")).addBookShelf(shelf.getLocation(), new BookShelf(books));
			shelf.setType(Material.BOOKSHELF);
		} else if (w[0].equals("look")) {
			player(w[1]).lookAt(block(w, 2));
		} else if (w[0].equals("press") || w[0].equals("punch")) {
			Player player = player(w[1]);
			call(new PlayerInteractEvent(player, w[0].equals("press") ? Action.RIGHT_CLICK_BLOCK : Action.LEFT_CLICK_BLOCK, player.getTargetBlock(null, 10)));
		} else if (w[0].equals("break")) {
			Player player = player(w[1]);
			Block target = player.getTargetBlock(null, 10);
			if (!call(new BlockBreakEvent(target, player))) target.setType(Material.AIR);
		} else if (w[0].equals("balance")) {
			System.out.println("balance of " + w[1] + ": " + economy().getBalance(w[1]));
		} else if (w[0].equals("items")) {
			System.out.println("items of " + w[1] + ": " + player(w[1]).getInventory().getContents());
		} else if (w[0].equals("reload")) {
			reload();
		} else {
			throw new IllegalArgumentException("unknown action");
		}
	}

	private void command(CommandSender sender, String line) throws InterruptedException {
		server.dispatchCommand(sender, line.substring(1));
		Thread.sleep(300);
	}

	/** Calls the event and tells whether it was cancelled. */
	private boolean call(Event event) {
		plugins.callEvent(event);
		if (event.isCancelled()) System.out.println("(cancelled)");
		return event.isCancelled();
	}

	private Player player(String name) {
		Player player = server.getPlayer(name);
		if (player == null) throw new IllegalArgumentException("no player " + name);
		return player;
	}

	private Block block(String[] w, int from) {
		return server.getWorld("world").getBlockAt(Integer.parseInt(w[from]), Integer.parseInt(w[from + 1]), Integer.parseInt(w[from + 2]));
	}

	private Economy economy() {
		RegisteredServiceProvider<Economy> registered = server.getServicesManager().getRegistration(Economy.class);
		return registered == null ? null : registered.getProvider();
	}
}
