package com.valbevan.dirpane;

import static org.junit.Assert.fail;

import java.awt.EventQueue;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

/**
 * What the tests share: a directory to browse, waiting for the panes'
 * loading threads and the event thread, and the names a pane shows.
 */
public class PaneTestSupport {

	/** Makes b/, A/, c.txt, D.java and .hidden in the directory. */
	public static File makeSampleDirectory(File dir) throws IOException {
		new File(dir, "b").mkdir();
		new File(dir, "A").mkdir();
		new File(dir, "c.txt").createNewFile();
		new File(dir, "D.java").createNewFile();
		new File(dir, ".hidden").createNewFile();
		return dir;
	}

	/** Waits until the condition, checked on the event thread, holds. */
	public static void waitFor(String what, Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		final boolean[] holds = new boolean[1];
		while (System.currentTimeMillis() < end) {
			EventQueue.invokeAndWait(() -> {
				try {
					holds[0] = condition.call();
				} catch (Exception e) {
					holds[0] = false;
				}
			});
			if (holds[0]) {
				return;
			}
			Thread.sleep(50);
		}
		fail("timed out waiting for " + what);
	}

	/** Runs the code on the event thread and waits for it. */
	public static void onEdt(Runnable code) throws Exception {
		EventQueue.invokeAndWait(code);
	}

	/** Runs the code on the event thread and returns its result. */
	public static <T> T edt(Callable<T> code) throws Exception {
		FutureTask<T> task = new FutureTask<>(code);
		EventQueue.invokeAndWait(task);
		return task.get();
	}

	/** The names of the children of the tree's node of the directory, once loaded. */
	public static List<String> treeChildren(TreeDirectoryPane pane, File dir) throws Exception {
		TreeFileSystemModel model = (TreeFileSystemModel)pane.getModel();
		waitFor("children of " + dir, () -> {
			FileNode node = model.getFromTableOfNodes(dir.getPath());
			return node != null && node.hasChildrenLoaded() && !pane.isLoading();
		});
		List<String> names = new ArrayList<>();
		onEdt(() -> {
			FileNode node = model.getFromTableOfNodes(dir.getPath());
			for (int i = 0; i < model.getChildCount(node); i++) {
				names.add(((FileNode)model.getChild(node, i)).getName());
			}
		});
		return names;
	}

	/** The names in the table's rows; called on the event thread. */
	public static List<String> rowNames(TableDirectoryPane pane) {
		List<String> names = new ArrayList<>();
		for (int i = 0; i < pane.getRowCount(); i++) {
			names.add(pane.getFileAtRow(i).getName());
		}
		return names;
	}

	/** Waits until the table shows the names. */
	public static void waitForRows(TableDirectoryPane pane, List<String> names) throws Exception {
		List<List<String>> shown = new ArrayList<>();
		try {
			waitFor("rows " + names, () -> {
				shown.add(0, rowNames(pane));
				return shown.get(0).equals(names) && !pane.isLoading();
			});
		} catch (AssertionError e) {
			fail(e.getMessage() + ", shown " + shown.get(0) + ", loading " + pane.isLoading());
		}
	}
}
