/*
 * Runs the Pixels plug-in end to end through StandInServer. Each test gets a fresh server folder,
 * loads the compiled plug-in, joins a player and drives the plug-in with commands and chat. Lines
 * from the plug-in logger and from messages sent to players collect in one list, which the tests
 * search by substring. Blocks are read back as "x y z TYPE data" strings. Work the plug-in
 * finishes later is waited for by ticking the server until an expected message or block appears.
 */
package drew6017.px.main;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;
import java.util.stream.Stream;

import javax.imageio.ImageIO;

import org.bukkit.Material;
import org.bukkit.block.Block;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.StandInPlayer;
import standin.StandInServer;

/** Drives the plug-in as the stand-in server loads it, from target/classes and its plugin.yml. */
class PixelsTest {
	/**
	 * JUnit makes a new empty folder for each test, so caches and built blocks never carry over
	 * between tests.
	 */
	@TempDir
	File root;
	/**
	 * Lines may be added from plug-in threads while saw() streams the list; a copy-on-write list
	 * iterates over a snapshot, so that read never throws ConcurrentModificationException.
	 */
	private final List<String> out = new CopyOnWriteArrayList<>();
	private StandInServer server;
	private StandInPlayer steve;
	private File images;

	@BeforeEach
	void enable() throws Exception {
		server = new StandInServer(root, out::add);
		// Loads from the compiled classes folder, so the main classes and plugin.yml must be built
		// before the tests run.
		server.load(new File("target/classes"));
		// The player matches permission names exactly, and Steve is given only "px.*".
		steve = server.join("Steve", "px.*");
		// The plug-in's data folder is plugins/Pixels under root, so cached images are written
		// here.
		images = new File(root, "plugins/Pixels/Images");
	}

	@Test
	void enableMakesTheCacheFoldersAndLogs() {
		assertTrue(images.isDirectory());
		assertTrue(new File(root, "plugins/Pixels/Fonts").isDirectory());
		assertTrue(out.contains("[Pixels] Pixels has been enabled!"));
		server.disable();
		assertTrue(out.contains("[Pixels] Pixels has been disabled!"));
	}

	@Test
	void helpShowsItsOnlyPage() {
		// A bare "px", "help" and "help 1" each print the header of the single help page, so
		// exactly three lines carry it.
		server.dispatch(steve, "px");
		px("help");
		px("help 1");
		assertEquals(3, out.stream().filter(line -> line.contains("Help Page (1/1)")).count());
		px("help 2");
		assertTrue(saw("Help page #2 does not exist."));
		px("help x");
		assertTrue(saw("Argument \"x\" must be a number."));
	}

	@Test
	void posIsForPlayersWithAnIntegerId() {
		px("pos 1");
		assertTrue(saw("[to Steve] Pixels >> Location 1 has been set."));
		px("pos one");
		assertTrue(saw("Argument \"one\" is not a valid integer."));
		// The console holds every permission, so this refusal cannot come from a permission check.
		server.dispatch(server.console, "px pos 1");
		assertTrue(saw("[Pixels] You must be a player to use this command."));
	}

	@Test
	void cachedImageIsBuiltARowPerTickInTheNearestClay() throws Exception {
		picture(new File(images, "pic.png"));
		px("pos 1");
		px("image cache pic.png");
		// This wait ends as soon as any block exists. At that point the world holds only the top
		// row, at y 64, and the clear pixel in column 1 leaves no block.
		tickUntil(() -> !server.world.list().isEmpty());
		assertEquals(Arrays.asList("0 64 0 STAINED_CLAY 0", "2 64 0 STAINED_CLAY 14"), server.world.list());
		tickUntil(() -> saw("Done."));
		// The second row goes one block lower, at y 63, in the same x columns. The list keeps the
		// order in which blocks were first reached.
		assertEquals(Arrays.asList("0 64 0 STAINED_CLAY 0", "2 64 0 STAINED_CLAY 14", "0 63 0 HARD_CLAY 0",
				"1 63 0 STAINED_CLAY 15", "2 63 0 STAINED_CLAY 0"), server.world.list());
	}

	@Test
	void horizontalImageLiesFlat() throws Exception {
		picture(new File(images, "pic.png"));
		px("pos 1");
		// Flat orientation keeps every block at y 64: image columns run along z, and the second
		// row moves to x -1.
		px("image cache -orient=h pic.png");
		tickUntil(() -> saw("Done."));
		assertEquals(Arrays.asList("0 64 0 STAINED_CLAY 0", "0 64 2 STAINED_CLAY 14", "-1 64 0 HARD_CLAY 0",
				"-1 64 1 STAINED_CLAY 15", "-1 64 2 STAINED_CLAY 0"), server.world.list());
	}

	@Test
	void imageNeedsPosition1AndAFileInTheCache() throws Exception {
		px("image cache pic.png");
		assertTrue(saw("You must set a position 1 to use this command."));
		picture(new File(root, "outside.png"));
		px("pos 1");
		px("image cache missing.png");
		// Images is root/plugins/Pixels/Images, so three parent steps reach root, where
		// outside.png does exist; the plug-in must still answer that it was not found.
		px("image cache ../../../outside.png");
		// Both lookups are answered only later, so the test ticks until both messages appear, and
		// afterwards no block may have been built.
		tickUntil(() -> saw("\"missing.png\" was not found.") && saw("\"../../../outside.png\" was not found."));
		assertTrue(server.world.list().isEmpty());
	}

	@Test
	void imageFromUrl() throws Exception {
		px("pos 1");
		// The picture lies outside the cache and is fetched by its file: URI. Five blocks are the
		// six pixels less the clear one.
		px("image url " + picture(new File(root, "web.png")).toURI());
		tickUntil(() -> saw("Done."));
		assertEquals(5, server.world.list().size());
	}

	@Test
	void textIsBuiltAtPosition1() throws Exception {
		px("pos 1");
		px("text -size=12 Hi");
		tickUntil(() -> saw("Done."));
		List<String> blocks = server.world.list();
		// Some block must sit at x 0 and some at y 64, z 0. The regex admits no minus sign, so
		// every block has non-negative x and y, lies in the z 0 plane and has data 15.
		assertTrue(blocks.stream().anyMatch(block -> block.startsWith("0 ")) && blocks.stream().anyMatch(block -> block.contains(" 64 0 ")));
		assertTrue(blocks.stream().allMatch(block -> block.matches("\\d+ \\d+ 0 STAINED_CLAY 15")), blocks.toString());
	}

	@Test
	void textTakesACachedFontColourAndOrientation() throws Exception {
		// Needs at least one .ttf under /usr/share/fonts; the first one found is copied into the
		// font cache as f.ttf. Try-with-resources closes the walk.
		try (Stream<Path> fonts = Files.walk(Paths.get("/usr/share/fonts"))) {
			Files.copy(fonts.filter(font -> font.toString().endsWith(".ttf")).findFirst().get(), new File(root, "plugins/Pixels/Fonts/f.ttf").toPath());
		}
		px("pos 1");
		px("text -font=cached;f.ttf -size=20 -format=bold -color=red -orient=h Hi");
		tickUntil(() -> saw("Done."));
		assertFalse(saw("contained errors"));
		List<String> blocks = server.world.list();
		// With -orient=h every block sits at y 64 and x may go negative. Red maps to data 1, and
		// more than 20 blocks rules out an almost empty result.
		assertTrue(blocks.size() > 20 && blocks.stream().allMatch(block -> block.matches("-?\\d+ 64 \\d+ STAINED_CLAY 1")), blocks.toString());
		// Seen from the Fonts folder, "../Images" names the image folder rather than a font file.
		px("text -font=cached;../Images Hi");
		tickUntil(() -> saw("The font you tried to use contained errors. Reverting to defaults."));
	}

	@Test
	void cancelInChatStopsTheBuildAndIsNotBroadcast() throws Exception {
		// Twenty rows keep the build running well after its first block, so the cancel arrives
		// mid-build.
		BufferedImage column = new BufferedImage(1, 20, BufferedImage.TYPE_INT_ARGB);
		for (int y = 0; y < 20; y++)
			column.setRGB(0, y, 0xFFD1B2A1);
		ImageIO.write(column, "png", new File(images, "column.png"));
		px("pos 1");
		px("image cache column.png");
		tickUntil(() -> !server.world.list().isEmpty());
		// chat calls the registered listeners first and prints the line only if no listener
		// cancelled the event.
		server.chat(steve, "cancel");
		assertTrue(saw("Canceling..."));
		assertFalse(saw("<Steve> cancel"));
		tickUntil(() -> saw("Image generation has been canceled."));
		// A single block means no row was placed after the cancel. The "hello" that follows checks
		// that other chat is still broadcast.
		assertEquals(1, server.world.list().size());
		server.chat(steve, "hello");
		assertTrue(saw("<Steve> hello"));
	}

	@Test
	void undoPutsBackTheBlocksOfTheLastBuild() throws Exception {
		px("undo");
		assertTrue(saw("There is nothing to undo."));
		Block old = server.world.getBlockAt(0, 64, 0);
		// In this world setType resets data to 0, so the data has to be set after the type.
		old.setType(Material.STAINED_CLAY);
		old.setData((byte) 5);
		picture(new File(images, "pic.png"));
		px("pos 1");
		px("image cache pic.png");
		tickUntil(() -> saw("Done."));
		px("undo");
		tickUntil(() -> saw("Changes have been undone."));
		// Undo restores the old data 5 block and turns the other built blocks back to air, which
		// list() leaves out.
		assertEquals(Arrays.asList("0 64 0 STAINED_CLAY 5"), server.world.list());
	}

	@Test
	void cacheGetsListsAndDeletesFromConsoleAndPlayer() throws Exception {
		server.dispatch(server.console, "px cache get img a.png " + picture(new File(root, "web.png")).toURI());
		tickUntil(() -> saw("Image file has been cached as \"a.png\"."));
		// Needs /proc, so this check runs only on Linux. Each open descriptor of the process is
		// resolved, and none may point inside root once caching is done.
		for (File fd : new File("/proc/self/fd").listFiles())
			assertFalse(fd.getCanonicalPath().startsWith(root.getCanonicalPath()), "left open: " + fd.getCanonicalPath());
		server.dispatch(server.console, "px cache list img");
		assertTrue(out.contains("[Pixels]  1. a.png"));
		px("cache list font");
		assertTrue(saw("[to Steve] You have no font caches."));
		px("cache del img a.png");
		assertTrue(saw("Cache \"a.png\" has been deleted."));
		assertFalse(new File(images, "a.png").exists());
	}

	@Test
	void cacheRefusesNamesThatLeaveItsFolder() {
		px("cache get img ../x.png file:/x.png");
		assertTrue(saw("Invalid cache name \"../x.png\"."));
		// Seen from the Fonts folder, "../Images" would name the image folder; the delete is
		// refused, and the folder must survive.
		px("cache del font ../Images");
		assertTrue(saw("Cache \"../Images\" could not be found."));
		assertTrue(images.isDirectory());
	}

	@Test
	void unknownSubcommandsAndMissingPermissionsAreRefused() {
		px("fly");
		assertTrue(saw("Command not found, type \"/px help\" for a list of commands."));
		// Alex holds only "px.pos", so text is refused while pos still works.
		StandInPlayer alex = server.join("Alex", "px.pos");
		server.dispatch(alex, "px text Hi");
		assertTrue(saw("[to Alex] Pixels >> You do not have permission to use this command."));
		server.dispatch(alex, "px pos 1");
		assertTrue(saw("[to Alex] Pixels >> Location 1 has been set."));
	}

	private void px(String args) {
		server.dispatch(steve, "px " + args);
	}

	private boolean saw(String text) {
		// The list is never cleared, so a message printed once satisfies every later check. Each
		// wait must therefore look for a message that has not been printed yet.
		return out.stream().anyMatch(line -> line.contains(text));
	}

	/** Ticks until the condition holds, giving the plug-in's own threads time between ticks. */
	private void tickUntil(BooleanSupplier condition) throws InterruptedException {
		// At most 2000 rounds of a 5 ms sleep followed by one tick, so a wait gives up after at
		// least 10 seconds. The final assert then fails with all captured output as its message.
		for (int i = 0; i < 2000 && !condition.getAsBoolean(); i++) {
			Thread.sleep(5);
			server.tick();
		}
		assertTrue(condition.getAsBoolean(), out.toString());
	}

	/** A 3x2 picture in palette colours: white, clear, red over hard clay, black, white. */
	private static File picture(File file) throws IOException {
		BufferedImage image = new BufferedImage(3, 2, BufferedImage.TYPE_INT_ARGB);
		// With a scan width of 3, entries 0 to 2 fill the top row at x 0 to 2 and entries 3 to 5
		// the bottom row. The second entry is 0, which makes it fully transparent.
		image.setRGB(0, 0, 3, 2, new int[] { 0xFFD1B2A1, 0, 0xFF8F3D2E, 0xFF965C42, 0xFF251610, 0xFFD1B2A1 }, 0, 3);
		ImageIO.write(image, "png", file);
		// Returning the file lets callers pass its URI inline.
		return file;
	}
}
