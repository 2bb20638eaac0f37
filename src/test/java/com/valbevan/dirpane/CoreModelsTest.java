package com.valbevan.dirpane;

import static com.valbevan.dirpane.PaneTestSupport.*;
import static org.junit.Assert.*;

import com.valbevan.dirpane.event.LoadingListener;
import com.valbevan.dirpane.event.TreeLoadingEvent;
import com.valbevan.dirpane.resources.LocalizedStringTable;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class CoreModelsTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private File dir;
	private TreeDirectoryPane tree;
	private TableDirectoryPane table;

	@Before
	public void makePanes() throws Exception {
		dir = makeSampleDirectory(folder.getRoot());
		onEdt(() -> {
			tree = new TreeDirectoryPane(dir.getPath());
			table = new TableDirectoryPane(dir.getPath());
		});
	}

	@Test
	public void bothPanesListDirectoriesFirstInNameOrder() throws Exception {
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
			tree.setFileFilter(new PatternSearcher(tree.getModel(), "*.java"));
			table.setFileSelectionMode(DirectoryPane.FILES_AND_DIRECTORIES);
			table.setFileFilter(new PatternSearcher(table.getModel(), "*.java"));
		});
		assertEquals(Arrays.asList("A", "b", "D.java"), treeChildren(tree, dir));
		waitForRows(table, Arrays.asList("A", "b", "D.java"));

		// A directory is deleted with its hidden files, though hiding keeps them out of sight.
		assertTrue(new File(dir, "A/.inA").createNewFile());
		assertTrue(edt(() -> table.deleteDirectory(new File(dir, "A"))));
		assertFalse(new File(dir, "A").exists());
	}

	@Test
	public void refreshShowsFilesMadeAndRemovedByAnotherProgram() throws Exception {
		assertEquals(4, treeChildren(tree, dir).size());
		waitForRows(table, Arrays.asList("A", "b", "c.txt", "D.java"));
		new File(dir, "e.txt").createNewFile();
		new File(dir, "c.txt").delete();
		new File(dir, "A").delete();
		onEdt(() -> {
			tree.refresh();
			table.refresh();
		});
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
		Vector treeEvents = new Vector();
		Vector tableEvents = new Vector();
		LoadingListener treeListener = e -> treeEvents.add(e);
		onEdt(() -> {
			tree.addLoadingListener(treeListener);
			table.addLoadingListener(e -> tableEvents.add(e.getType()));
			tree.setCurrentDirectory(new File(dir, "A").getPath());
			table.setCurrentDirectory(new File(dir, "b").getPath());
		});
		waitFor("tree loading ended", () -> treeEvents.size() == 2);
		TreeLoadingEvent started = (TreeLoadingEvent)treeEvents.get(0);
		TreeLoadingEvent ended = (TreeLoadingEvent)treeEvents.get(1);
		assertEquals(0, started.getType());
		assertEquals(1, ended.getType());
		assertEquals(TreeDirectoryPane.LOADED_TOSETDIR, ended.getLoadType());
		assertEquals(new File(dir, "A"), ((FileNode)ended.getPath().getLastPathComponent()).getFile());
		waitFor("table loading ended", () -> tableEvents.equals(Arrays.asList(0, 1)));
	}

	@Test
	public void treeStaysBelowItsRoot() throws Exception {
		treeChildren(tree, dir);
		onEdt(() -> tree.setCurrentDirectory(dir.getParent()));
		assertEquals(dir, tree.getCurrentDirectory());
		onEdt(() -> tree.goUp());
		assertEquals(dir, tree.getCurrentDirectory());

		File a = new File(dir, "A");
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
			assertTrue(tree.createDirectory(dir, "B2"));
			assertTrue(tree.renameFile(new File(dir, "c.txt"), "a.txt"));
			assertTrue(tree.deleteFile(new File(dir, "D.java")));
		});
		assertEquals(Arrays.asList("A", "b", "B2", "a.txt"), treeChildren(tree, dir));
		TreeFileSystemModel model = (TreeFileSystemModel)tree.getModel();
		assertNotNull(model.getFromTableOfNodes(new File(dir, "a.txt").getPath()));
		assertNull(model.getFromTableOfNodes(new File(dir, "c.txt").getPath()));
		assertNull(model.getFromTableOfNodes(new File(dir, "D.java").getPath()));
	}

	@Test
	public void setFileSystemShowsTheNewFileSystemFromItsRoot() throws Exception {
		treeChildren(tree, dir);
		FileSystem other = new BasicFileSystem.UnixFileSystem();
		onEdt(() -> {
			tree.setFileSystem(other);
			table.setFileSystem(other);
		});
		assertSame(other, tree.getFileSystem());
		assertEquals(new File("/"), tree.getRoot().getFile());
		assertEquals(new File("/"), tree.getCurrentDirectory());
		assertEquals(new File("/"), table.getCurrentDirectory());
		assertFalse(tree.isHiddenFile(tree.getRoot().getFile()));
		assertTrue(treeChildren(tree, new File("/")).contains("tmp"));
		waitFor("table lists /", () -> rowNames(table).contains("tmp"));
	}

	@Test
	public void patternSearcherMatchesWildcardsIgnoringCaseAndKeepsDirectories() {
		FileSystemModel model = tree.getModel();
		PatternSearcher java = new PatternSearcher(model, "*.JAVA");
		assertTrue(java.accept(new File(dir, "D.java")));
		assertFalse(java.accept(new File(dir, "c.txt")));
		assertTrue(java.accept(new File(dir, "A")));
		assertEquals("*.JAVA", java.getDescription());

		PatternSearcher one = new PatternSearcher(model, "?.txt");
		assertTrue(one.accept(new File(dir, "c.txt")));
		assertFalse(one.accept(new File(dir, "cc.txt")));

		PatternSearcher several = new PatternSearcher(model, "\"c.txt\" \"*.java\"");
		assertTrue(several.accept(new File(dir, "c.txt")));
		assertTrue(several.accept(new File(dir, "x.java")));
		assertFalse(several.accept(new File(dir, "x.txt")));

		PatternSearcher any = new PatternSearcher(model, "*.*");
		assertTrue(any.accept(new File(dir, "README")));
		assertFalse(new PatternSearcher(model, "a.c").accept(new File(dir, "abc")));
	}

	@Test
	public void everyStringTheCodeAsksForIsServed() throws Exception {
		Pattern call = Pattern.compile("LocalizedStringTable\\.getString\\(\"([^\"]+)\"\\)");
		int keys = 0;
		try (Stream<Path> sources = Files.walk(Paths.get("src/main/java"))) {
			for (Path p : (Iterable<Path>)sources.filter(f -> f.toString().endsWith(".java"))::iterator) {
				Matcher m = call.matcher(new String(Files.readAllBytes(p), "UTF-8"));
				while (m.find()) {
					assertFalse(m.group(1), LocalizedStringTable.getString(m.group(1)).isEmpty());
					keys++;
				}
			}
		}
		assertTrue(keys >= 34);
		assertEquals("All Files", LocalizedStringTable.getString("DirectoryPane.acceptAllDescription"));
	}
}
