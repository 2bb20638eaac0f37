/*
 * Tests the link between a master pane and a slave pane on a shared sample directory. A slave
 * added to a master follows its directory changes, and also its directory creation, renaming and
 * deletion, until it is removed. The tests also expect addSlave to refuse a pane on another file
 * system, and a tree slave not to follow a directory outside its root.
 */
package com.valbevan.dirpane;

import static com.valbevan.dirpane.PaneTestSupport.*;
import static org.junit.Assert.*;

import java.io.File;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class SlavePaneTest {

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
		// Waits for the tree to load its root, so every test starts from a loaded master.
		treeChildren(tree, dir);
	}

	@Test
	public void slaveFollowsItsMasterUntilRemoved() throws Exception {
		File a = new File(dir, "A");
		File b = new File(dir, "b");
		onEdt(() -> {
			tree.addSlave(table);
			tree.setCurrentDirectory(a.getPath());
		});
		// Read right after the task that changed the master, which shows that the slave's
		// directory change is expected within that same task.
		assertEquals(a, table.getCurrentDirectory());
		treeChildren(tree, a);
		// A is empty in the sample, so the table is expected to show no rows.
		waitForRows(table, Arrays.asList());

		// The tree makes the directory, and the table that follows it is expected to list the new
		// entry without a refresh.
		onEdt(() -> tree.createDirectory(a, "made"));
		waitForRows(table, Arrays.asList("made"));
		onEdt(() -> tree.renameFile(new File(a, "made"), "renamed"));
		waitForRows(table, Arrays.asList("renamed"));
		assertTrue(new File(a, "renamed").isDirectory());
		onEdt(() -> tree.deleteFile(new File(a, "renamed")));
		waitForRows(table, Arrays.asList());

		onEdt(() -> {
			tree.removeSlave(table);
			tree.setCurrentDirectory(b.getPath());
		});
		assertEquals(b, tree.getCurrentDirectory());
		// Once removed, the table keeps A while the master moves on to b.
		assertEquals(a, table.getCurrentDirectory());
		assertFalse(table.isSlave());
	}

	@Test
	public void paneOnAnotherFileSystemIsRefused() throws Exception {
		// The table is switched to a Unix file system, so it no longer shares the tree's.
		onEdt(() -> table.setFileSystem(new BasicFileSystem.UnixFileSystem()));
		try {
			tree.addSlave(table);
			fail("a slave on another file system was accepted");
		} catch (IllegalArgumentException expected) {
			// The refused pane must not be left marked as a slave.
			assertFalse(table.isSlave());
		}
	}

	@Test
	public void treeSlaveIgnoresMasterDirectoriesOutsideItsRoot() throws Exception {
		File a = new File(dir, "A");
		// A one-element array lets the event-thread lambda hand the new pane back to the test.
		TreeDirectoryPane[] slave = new TreeDirectoryPane[1];
		onEdt(() -> {
			slave[0] = new TreeDirectoryPane(a.getPath());
			table.addSlave(slave[0]);
			table.setCurrentDirectory(new File(dir, "b").getPath());
		});
		// b lies outside the slave's root A, so the slave is expected to stay at A.
		assertEquals(a, slave[0].getCurrentDirectory());
	}
}
