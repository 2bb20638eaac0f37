/*
 * Tests a tree pane and a table pane opened on the same sample directory, created fresh for each
 * test on the event thread. Each test changes the panes through their public calls on the event
 * thread, then waits with the shared helpers until loading settles before it compares what is
 * shown. The tests cover name ordering, hidden files, selection modes and filters, refresh by hand
 * and automatic refresh, loading events, reloading after an interrupted load, root limits, file
 * operations, sorting, switching file system, wildcard patterns and localized strings.
 */
package com.valbevan.dirpane;

import static com.valbevan.dirpane.PaneTestSupport.*;
import static org.junit.Assert.*;

import com.valbevan.dirpane.event.LoadingListener;
import com.valbevan.dirpane.event.TreeLoadingEvent;
import com.valbevan.dirpane.plaf.TreeDirectoryPaneUI;
import com.valbevan.dirpane.resources.LocalizedStringTable;

import java.awt.EventQueue;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;
import java.util.concurrent.locks.LockSupport;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import javax.swing.tree.TreePath;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class CoreModelsTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * Written on the event thread in makePanes and read by the tests; a new TemporaryFolder and
	 * new panes are made before every test, so no state carries over between tests.
	 */
	private File dir;
	private TreeDirectoryPane tree;
	private TableDirectoryPane table;

	@Before
	public void makePanes() throws Exception {
		// The sample holds directories A and b, files c.txt and D.java, and .hidden.
		dir = makeSampleDirectory(folder.getRoot());
		// Both panes are built on the event thread, as Swing components require; each starts
		// loading its root in the background.
		onEdt(() -> {
			tree = new TreeDirectoryPane(dir.getPath());
			table = new TableDirectoryPane(dir.getPath());
		});
	}

	@Test
	public void bothPanesListDirectoriesFirstInNameOrder() throws Exception {
		// The expected order puts the directories first, and within each group compares names
		// without case: A before b, and c.txt before D.java. .hidden is absent because hiding is
		// on unless a test turns it off.
		List<String> expected = Arrays.asList("A", "b", "c.txt", "D.java");
		assertEquals(expected, treeChildren(tree, dir));
		waitForRows(table, expected);
	}

	@Test
	public void fileHidingSelectionModeAndFilterDecideWhatIsShown() throws Exception {
		onEdt(() -> {
			tree.setFileHidingEnabled(false);
			table.setFileHidingEnabled(false);
		});
		// With hiding off, .hidden sorts before c.txt because '.' comes before letters, and it
		// stays after the directories.
		List<String> all = Arrays.asList("A", "b", ".hidden", "c.txt", "D.java");
		assertEquals(all, treeChildren(tree, dir));
		waitForRows(table, all);

		onEdt(() -> {
			tree.setFileHidingEnabled(true);
			tree.setFileSelectionMode(DirectoryPane.DIRECTORIES_ONLY);
			table.setFileHidingEnabled(true);
			table.setFileSelectionMode(DirectoryPane.DIRECTORIES_ONLY);
		});
		assertEquals(Arrays.asList("A", "b"), treeChildren(tree, dir));
		waitForRows(table, Arrays.asList("A", "b"));

		onEdt(() -> {
			tree.setFileSelectionMode(DirectoryPane.FILES_AND_DIRECTORIES);
			// A *.java filter still lets A and b through, because the pattern searcher accepts
			// directories.
			tree.setFileFilter(new PatternSearcher(tree.getModel(), "*.java"));
			table.setFileSelectionMode(DirectoryPane.FILES_AND_DIRECTORIES);
			table.setFileFilter(new PatternSearcher(table.getModel(), "*.java"));
		});
		assertEquals(Arrays.asList("A", "b", "D.java"), treeChildren(tree, dir));
		waitForRows(table, Arrays.asList("A", "b", "D.java"));

		// A directory is deleted with its hidden files, though hiding keeps them out of sight.
		assertTrue(new File(dir, "A/.inA").createNewFile());
		// edt returns the boolean result of deleteDirectory, which runs on the event thread.
		assertTrue(edt(() -> table.deleteDirectory(new File(dir, "A"))));
		assertFalse(new File(dir, "A").exists());
		assertTrue(new File(dir, "b/.inB").createNewFile());
		assertTrue(edt(() -> tree.deleteDirectory(new File(dir, "b"))));
		assertFalse(new File(dir, "b").exists());
	}

	@Test
	public void refreshShowsFilesMadeAndRemovedByAnotherProgram() throws Exception {
		// treeChildren waits for the root to finish loading, so the count of 4 comes from the
		// loaded listing and not from a partial one.
		assertEquals(4, treeChildren(tree, dir).size());
		waitForRows(table, Arrays.asList("A", "b", "c.txt", "D.java"));
		new File(dir, "e.txt").createNewFile();
		new File(dir, "c.txt").delete();
		// A is still empty here, so File.delete can remove it.
		new File(dir, "A").delete();
		onEdt(() -> {
			tree.refresh();
			table.refresh();
		});
		// After refresh, c.txt and A are gone and e.txt follows D.java in name order without case.
		assertEquals(Arrays.asList("b", "D.java", "e.txt"), treeChildren(tree, dir));
		waitForRows(table, Arrays.asList("b", "D.java", "e.txt"));
	}

	@Test
	public void autoRefreshingPicksUpOutsideChanges() throws Exception {
		waitForRows(table, Arrays.asList("A", "b", "c.txt", "D.java"));
		assertEquals(4, treeChildren(tree, dir).size());
		onEdt(() -> {
			tree.setAutoRefreshing(true);
			table.setAutoRefreshing(true);
		});
		new File(dir, "new.txt").createNewFile();
		// No refresh is called; the new file shows only if the panes watch the directory. Each
		// wait ends when its condition holds or after ten seconds.
		waitForRows(table, Arrays.asList("A", "b", "c.txt", "D.java", "new.txt"));
		waitFor("tree shows new.txt", () -> tree.getRoot().getChildCount() == 5);
		onEdt(() -> {
			tree.setAutoRefreshing(false);
			table.setAutoRefreshing(false);
		});
	}

	@Test
	public void loadingListenersHearStartAndEnd() throws Exception {
		treeChildren(tree, dir);
		waitForRows(table, Arrays.asList("A", "b", "c.txt", "D.java"));
		// Vector is synchronized, so the listeners can add to it from any thread while waitFor
		// reads it on the event thread.
		Vector treeEvents = new Vector();
		Vector tableEvents = new Vector();
		LoadingListener treeListener = e -> treeEvents.add(e);
		onEdt(() -> {
			tree.addLoadingListener(treeListener);
			table.addLoadingListener(e -> tableEvents.add(e.getType()));
			tree.setCurrentDirectory(new File(dir, "A").getPath());
			table.setCurrentDirectory(new File(dir, "b").getPath());
		});
		// The tree is expected to send exactly two events for one directory change: type 0 when
		// loading starts and type 1 when it ends.
		waitFor("tree loading ended", () -> treeEvents.size() == 2);
		TreeLoadingEvent started = (TreeLoadingEvent)treeEvents.get(0);
		TreeLoadingEvent ended = (TreeLoadingEvent)treeEvents.get(1);
		assertEquals(0, started.getType());
		assertEquals(1, ended.getType());
		assertEquals(TreeDirectoryPane.LOADED_TOSETDIR, ended.getLoadType());
		assertEquals(new File(dir, "A"), ((FileNode)ended.getPath().getLastPathComponent()).getFile());
		// Vector.equals compares element by element with any List, so [0, 1] matches a start
		// followed by an end.
		waitFor("table loading ended", () -> tableEvents.equals(Arrays.asList(0, 1)));

		// A queued node that is loaded already when its turn comes is passed over, and loading ends.
		FileNode a = (FileNode)ended.getPath().getLastPathComponent();
		// A separate queue built on the tree's model; the root queued after a is what ends up
		// sending the third event.
		LoadQueue queue = new LoadQueue((TreeFileSystemModel)tree.getModel());
		queue.add(new Vector(Arrays.asList(a, tree.getRoot())), 0);
		queue.nodeLoaded(a);
		waitFor("loading ended at the root", () -> treeEvents.size() > 2
				&& ((TreeLoadingEvent)treeEvents.get(2)).getPath().getLastPathComponent() == tree.getRoot());
	}

	@Test
	public void aDirectoryWhoseLoadWasInterruptedLoadsAgainInFull() throws Exception {
		File a = new File(dir, "A");
		new File(a, "d").mkdir();
		List<String> expected = new ArrayList<>(Arrays.asList("d"));
		// Numbering from 10 keeps every name two digits, so f10 to f21 sort by name in the order
		// they are added to expected.
		for (int i = 10; i < 22; i++) {
			new File(a, "f" + i).createNewFile();
			expected.add("f" + i);
		}
		// The loading thread that makes the node of the file named in hold waits there until it is
		// interrupted.
		AtomicReference<String> hold = new AtomicReference<>();
		BlockingQueue<Thread> held = new LinkedBlockingQueue<>();
		// The pane overrides its model so that the thread making the node for the file named in
		// hold parks there. hold is cleared first so only one node holds, and the thread is put in
		// held for the test to interrupt. The park loop repeats because LockSupport.park can
		// return without cause, and it only ends once the thread is interrupted.
		TreeDirectoryPane pane = edt(() -> new TreeDirectoryPane(dir.getPath()) {
			protected TreeFileSystemModel createFileSystemModel(String rootPath) {
				return new DefaultTreeFileSystemModel(this, rootPath) {
					protected FileNode createFileNode(File f) {
						if (f != null && f.getName().equals(hold.get())) {
							hold.set(null);
							held.add(Thread.currentThread());
							while (!Thread.currentThread().isInterrupted()) {
								LockSupport.park();
							}
						}
						return super.createFileNode(f);
					}
				};
			}
		});
		treeChildren(pane, dir);
		DefaultTreeFileSystemModel model = (DefaultTreeFileSystemModel)pane.getModel();
		// The node of A from the model's table of nodes; the later steps expand and reload it.
		FileNode node = model.getFromTableOfNodes(a.getPath());
		// Interrupted while making its directories, then while making its files after a batch of ten
		// was shown: each time the directory is loaded again.
		hold.set("d");
		onEdt(() -> pane.expandPath(new TreePath(pane.getPathToRoot(node))));
		// Waits up to ten seconds for the loader to reach d; interrupting it unparks it and ends
		// its load early.
		Thread loader = held.poll(10, TimeUnit.SECONDS);
		loader.interrupt();
		loader.join(10000);
		hold.set("f20");
		// The second reload holds at f20. Because the names sort f10 to f21, ten files (f10 to
		// f19) come before it, so the node shows d plus ten files, 11 children, while the loader
		// is held.
		onEdt(() -> model.loadPath(node, 0));
		loader = held.poll(10, TimeUnit.SECONDS);
		assertNotNull("A loaded again after the directory loader's interrupt", loader);
		waitFor("d and ten files shown", () -> node.getChildCount() == 11);
		loader.interrupt();
		loader.join(10000);
		// After the second interrupt, a third load runs with nothing held, and all 13 names, d and
		// f10 to f21, are expected.
		onEdt(() -> model.loadPath(node, 0));
		assertEquals(expected, treeChildren(pane, a));
		// The tree shows the root, A and its files, b, c.txt and D.java.
		assertEquals(expected.size() + 5, (int)edt(() -> ((TreeDirectoryPaneUI)pane.getUI()).getUITree().getRowCount()));
	}

	@Test
	public void treeStaysBelowItsRoot() throws Exception {
		treeChildren(tree, dir);
		// The parent is above the tree's root, so the current directory is expected to stay at
		// dir, and goUp from the root likewise stays put.
		onEdt(() -> tree.setCurrentDirectory(dir.getParent()));
		assertEquals(dir, tree.getCurrentDirectory());
		onEdt(() -> tree.goUp());
		assertEquals(dir, tree.getCurrentDirectory());

		File a = new File(dir, "A");
		// Setting a new root also moves the current directory to it, and dir, now above the root,
		// is refused.
		onEdt(() -> tree.setRoot(a.getPath()));
		assertEquals(a, tree.getRoot().getFile());
		assertEquals(a, tree.getCurrentDirectory());
		onEdt(() -> tree.setCurrentDirectory(dir.getPath()));
		assertEquals(a, tree.getCurrentDirectory());
	}

	@Test
	public void fileOperationsKeepTheTreeInStep() throws Exception {
		treeChildren(tree, dir);
		onEdt(() -> {
			// All three operations run in one event-thread task. The expected listing afterwards
			// has B2 among the directories after b, and a.txt replacing c.txt, with D.java gone.
			assertTrue(tree.createDirectory(dir, "B2"));
			assertTrue(tree.renameFile(new File(dir, "c.txt"), "a.txt"));
			assertTrue(tree.deleteFile(new File(dir, "D.java")));
		});
		assertEquals(Arrays.asList("A", "b", "B2", "a.txt"), treeChildren(tree, dir));
		TreeFileSystemModel model = (TreeFileSystemModel)tree.getModel();
		// The model's table of nodes is keyed by path; a rename must re-key the node, and a delete
		// must drop its entry.
		assertNotNull(model.getFromTableOfNodes(new File(dir, "a.txt").getPath()));
		assertNull(model.getFromTableOfNodes(new File(dir, "c.txt").getPath()));
		assertNull(model.getFromTableOfNodes(new File(dir, "D.java").getPath()));

		// A directory inserted at the directory count goes with the directories.
		FileNode root = tree.getRoot(), d = new FileNode(new File(dir, "d"), false);
		// The root holds A, b and B2 as directories plus a.txt, so its directory count is 3.
		// Inserting d at index 3 puts it last among the directories and raises the count to 4.
		onEdt(() -> root.insert(d, 3));
		assertEquals(3, root.getIndex(d));
		assertSame(d, root.getChildAt(3));
		assertEquals(4, root.getDirectoryChildCount());
	}

	@Test
	public void aCollapseSortsTheChildrenOnTheEventThreadAndInTheirEnumeration() throws Exception {
		treeChildren(tree, dir);
		FileNode root = tree.getRoot();
		Vector<Boolean> sortedOnEdt = new Vector<>();
		// This sorter reverses whatever node array it is given and records whether it ran on the
		// event thread; the File[] overload is left empty.
		root.setFileSorter(new FileSorter() {
			public void sort(File[] files) {
			}

			public void sort(FileNode[] nodes) {
				sortedOnEdt.add(EventQueue.isDispatchThread());
				Collections.reverse(Arrays.asList(nodes));
			}
		});
		onEdt(() -> {
			// Marking the root unsorted and then collapsing it triggers the sort that the test
			// waits for.
			root.setSorted(false);
			tree.collapsePath(new TreePath(root));
		});
		waitFor("sorted", root::isSorted);
		assertEquals(Arrays.asList(true, true), sortedOnEdt);
		List<String> names = new ArrayList<>();
		for (Object node : Collections.list(root.children())) {
			names.add(((FileNode)node).getName());
		}
		assertEquals(Arrays.asList("b", "A", "D.java", "c.txt"), names);
	}

	@Test
	public void setFileSystemShowsTheNewFileSystemFromItsRoot() throws Exception {
		treeChildren(tree, dir);
		// A Unix file system rooted at "/"; the test expects that root to contain tmp.
		FileSystem other = new BasicFileSystem.UnixFileSystem();
		onEdt(() -> {
			tree.setFileSystem(other);
			table.setFileSystem(other);
		});
		assertSame(other, tree.getFileSystem());
		assertEquals(new File("/"), tree.getRoot().getFile());
		assertEquals(new File("/"), tree.getCurrentDirectory());
		assertEquals(new File("/"), table.getCurrentDirectory());
		// The root "/" must not count as hidden, or hiding would leave nothing to show.
		assertFalse(tree.isHiddenFile(tree.getRoot().getFile()));
		assertTrue(treeChildren(tree, new File("/")).contains("tmp"));
		waitFor("table lists /", () -> rowNames(table).contains("tmp"));
	}

	@Test
	public void patternSearcherMatchesWildcardsIgnoringCaseAndKeepsDirectories() {
		FileSystemModel model = tree.getModel();
		// The upper-case pattern matches D.java because matching ignores case; directory A is
		// accepted whatever the pattern.
		PatternSearcher java = new PatternSearcher(model, "*.JAVA");
		assertTrue(java.accept(new File(dir, "D.java")));
		assertFalse(java.accept(new File(dir, "c.txt")));
		assertTrue(java.accept(new File(dir, "A")));
		assertEquals("*.JAVA", java.getDescription());

		// ? stands for exactly one character, so c.txt matches but cc.txt does not.
		PatternSearcher one = new PatternSearcher(model, "?.txt");
		assertTrue(one.accept(new File(dir, "c.txt")));
		assertFalse(one.accept(new File(dir, "cc.txt")));

		// Several quoted patterns separated by a space match a name that fits any one of them.
		PatternSearcher several = new PatternSearcher(model, "\"c.txt\" \"*.java\"");
		assertTrue(several.accept(new File(dir, "c.txt")));
		assertTrue(several.accept(new File(dir, "x.java")));
		assertFalse(several.accept(new File(dir, "x.txt")));

		// *.* also matches a name with no dot, such as README. A literal dot in a.c is not a
		// wildcard, so abc fails.
		PatternSearcher any = new PatternSearcher(model, "*.*");
		assertTrue(any.accept(new File(dir, "README")));
		assertFalse(new PatternSearcher(model, "a.c").accept(new File(dir, "abc")));
	}

	@Test
	public void everyStringTheCodeAsksForIsServed() throws Exception {
		// Captures the literal key of each LocalizedStringTable.getString("...") call in the main
		// sources; calls built from a variable are not seen.
		Pattern call = Pattern.compile("LocalizedStringTable\\.getString\\(\"([^\"]+)\"\\)");
		int keys = 0;
		// The path is relative, so the test must run with the project directory as its working
		// directory.
		try (Stream<Path> sources = Files.walk(Paths.get("src/main/java"))) {
			// The cast turns the stream's iterator method into an Iterable so the for-each can
			// walk the filtered stream.
			for (Path p : (Iterable<Path>)sources.filter(f -> f.toString().endsWith(".java"))::iterator) {
				Matcher m = call.matcher(new String(Files.readAllBytes(p), "UTF-8"));
				while (m.find()) {
					assertFalse(m.group(1), LocalizedStringTable.getString(m.group(1)).isEmpty());
					keys++;
				}
			}
		}
		// keys counts matched calls, so a key used twice counts twice.
		assertTrue(keys >= 34);
		assertEquals("All Files", LocalizedStringTable.getString("DirectoryPane.acceptAllDescription"));
	}
}
