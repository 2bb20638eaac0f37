/*
 * Tests the toolbar parts that panes hand out: buttons, directory, history and filter combo boxes,
 * filename fields and the pattern field, together with the BeanInfo classes and property editors
 * of the comp package. Each test uses the same sample directory with a tree pane and a table pane,
 * both loaded before the test starts. Checks run on the event thread. Some steps retarget a
 * component to another pane, slave the table to the tree, or switch the look and feel or file
 * system, and then check that the component follows.
 */
package com.valbevan.dirpane.comp;

import static com.valbevan.dirpane.PaneTestSupport.*;
import static org.junit.Assert.*;

import com.valbevan.dirpane.BasicFileSystem;
import com.valbevan.dirpane.DirectoryPane;
import com.valbevan.dirpane.ExportComponentsFactory;
import com.valbevan.dirpane.FileFilter;
import com.valbevan.dirpane.PatternSearcher;
import com.valbevan.dirpane.TableDirectoryPane;
import com.valbevan.dirpane.TreeDirectoryPane;
import com.valbevan.dirpane.TreeFileSystemModel;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.beans.Introspector;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyDescriptor;
import java.beans.PropertyEditor;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.AbstractButton;
import javax.swing.Icon;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JTextField;
import javax.swing.UIManager;
import javax.swing.tree.TreePath;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ToolbarComponentsTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private File dir, a, b;
	private TreeDirectoryPane tree;
	private TableDirectoryPane table;

	@Before
	public void makePanes() throws Exception {
		dir = makeSampleDirectory(folder.getRoot());
		a = new File(dir, "A");
		b = new File(dir, "b");
		onEdt(() -> {
			tree = new TreeDirectoryPane(dir.getPath());
			table = new TableDirectoryPane(dir.getPath());
		});
		treeChildren(tree, dir);
		waitForRows(table, Arrays.asList("A", "b", "c.txt", "D.java"));
	}

	/**
	 * Reads the items through the box model's order, so the result matches what the list shows.
	 */
	private static List<Object> items(JComboBox box) {
		List<Object> items = new ArrayList<>();
		for (int i = 0; i < box.getItemCount(); i++) {
			items.add(box.getItemAt(i));
		}
		return items;
	}

	/** The directory and its ancestors up to the file system root. */
	private static List<Object> chain(File d) {
		List<Object> dirs = new ArrayList<>();
		// Walks up with getParentFile until it is null and inserts each directory at the front, so
		// the list runs from the file system root down to d.
		for (File f = d; f != null; f = f.getParentFile()) {
			dirs.add(0, f);
		}
		return dirs;
	}

	private static TreePath path(TreeDirectoryPane pane, File f) {
		// Looks up the file's node by path in the model's table of nodes and builds the tree path
		// from the root to it; the node must already be loaded.
		return new TreePath(pane.getPathToRoot(((TreeFileSystemModel)pane.getModel()).getFromTableOfNodes(f.getPath())));
	}

	/**
	 * Unlike Runnable, this lets event-thread code throw checked exceptions.
	 */
	private interface Code {
		void run() throws Exception;
	}

	/** Runs code that may throw on the event thread. */
	private static void edt(Code code) throws Exception {
		// A checked exception is wrapped in an AssertionError so that it escapes the Runnable and
		// fails the test through invokeAndWait.
		onEdt(() -> {
			try {
				code.run();
			} catch (Exception e) {
				throw new AssertionError(e);
			}
		});
	}

	private static Icon icon(Class<?> factory, String getter) throws Exception {
		// Calls a public static no-argument getter by name; the null target is allowed because the
		// method is static.
		return (Icon)factory.getMethod(getter).invoke(null);
	}

	/** The pixels the icon paints; fails if it paints none. */
	private static List<Integer> pixels(Icon icon, Component c) {
		// Paints the icon onto a transparent ARGB image of its own size, so any pixel with a
		// nonzero alpha was drawn by the icon.
		BufferedImage img = new BufferedImage(icon.getIconWidth(), icon.getIconHeight(), BufferedImage.TYPE_INT_ARGB);
		Graphics g = img.getGraphics();
		icon.paintIcon(c, g, 0, 0);
		g.dispose();
		List<Integer> argb = new ArrayList<>();
		for (int p : img.getRGB(0, 0, img.getWidth(), img.getHeight(), null, 0, img.getWidth())) {
			argb.add(p);
		}
		assertTrue("a blank icon", argb.stream().anyMatch(p -> p >>> 24 != 0));
		return argb;
	}

	/** Sets the box's directoryPane as its BeanInfo names it and checks that the change is told. */
	private static void switchPane(JComboBox box, DirectoryPane from, DirectoryPane to) throws Exception {
		// Takes the first property that the box's class adds above JComboBox, which is expected to
		// be directoryPane; the name, reader and writer all come from introspection.
		PropertyDescriptor p = Introspector.getBeanInfo(box.getClass(), JComboBox.class).getPropertyDescriptors()[0];
		List<PropertyChangeEvent> told = new ArrayList<>();
		box.addPropertyChangeListener(p.getName(), told::add);
		p.getWriteMethod().invoke(box, to);
		assertSame(to, p.getReadMethod().invoke(box));
		// Exactly one change event must fire, with the old and new panes as its values.
		assertEquals(1, told.size());
		assertSame(from, told.get(0).getOldValue());
		assertSame(to, told.get(0).getNewValue());
	}

	@Test
	public void buttonsTakeMetalsOwnIconsAndUnderMotifVisibleOnesThatDiffer() throws Exception {
		String[] getters = {"getUpFolderIcon", "getHomeFolderIcon", "getNewFolderIcon", "getListViewIcon", "getDetailsViewIcon"};
		edt(() -> {
			AbstractButton[] buttons = {table.getGoUpButton(), table.getGoHomeButton(), table.getNewFolderButton(),
				table.getListViewButton(), table.getDetailsViewButton()};
			for (int i = 0; i < getters.length; i++) {
				// Builds the Metal getter name from the button's. For example, getUpFolderIcon
				// becomes getFileChooserUpFolderIcon, and getDetailsViewIcon becomes
				// getFileChooserDetailViewIcon.
				String swing = "getFileChooser" + getters[i].substring(3).replace("Details", "Detail");
				// assertSame requires the exact icon object from MetalIconFactory, under the look
				// and feel in place when the test starts.
				assertSame(getters[i], icon(javax.swing.plaf.metal.MetalIconFactory.class, swing), buttons[i].getIcon());
			}
			// Motif has none of the five FileChooser icons.
			String metal = UIManager.getLookAndFeel().getClass().getName();
			UIManager.setLookAndFeel("com.sun.java.swing.plaf.motif.MotifLookAndFeel");
			try {
				Set<List<Integer>> looks = new HashSet<>();
				for (AbstractButton button : buttons) {
					looks.add(pixels(button.getIcon(), button));
				}
				// Five different pixel lists means each button paints an icon of its own, not a
				// shared one.
				assertEquals(5, looks.size());
				buttons[0].setEnabled(false);
				// The disabled icon, which Swing derives from the enabled one, must also paint
				// something.
				pixels(buttons[0].getDisabledIcon(), buttons[0]);
			} finally {
				// Re-enabling the button and restoring the look and feel in finally keeps a failed
				// assertion from leaking this state into other tests.
				buttons[0].setEnabled(true);
				UIManager.setLookAndFeel(metal);
			}
		});
	}

	@Test
	public void beanInfosIntrospectAndTheirEditorsReadTheirTagsBack() throws Exception {
		List<Class<?>> classes = new ArrayList<>(Arrays.asList(TreeDirectoryPane.class));
		// Finds each class that has a BeanInfo source file in the comp directory, which means the
		// test must run from the project directory.
		for (String name : new File("src/main/java/com/valbevan/dirpane/comp").list()) {
			if (name.endsWith("BeanInfo.java")) {
				classes.add(Class.forName("com.valbevan.dirpane.comp." + name.replace("BeanInfo.java", "")));
			}
		}
		// Twelve classes in all: TreeDirectoryPane plus eleven found on disk.
		assertEquals(12, classes.size());
		int editors = 0;
		for (Class<?> c : classes) {
			// Using the superclass as the stop class keeps only the properties each class adds
			// itself; every one must have both a reader and a writer.
			PropertyDescriptor[] properties = Introspector.getBeanInfo(c, c.getSuperclass()).getPropertyDescriptors();
			assertTrue(c.getName(), properties.length > 0);
			for (PropertyDescriptor p : properties) {
				assertNotNull(c + " " + p.getName(), p.getReadMethod());
				assertNotNull(c + " " + p.getName(), p.getWriteMethod());
				// Properties without a custom editor class are skipped and not counted.
				if (p.getPropertyEditorClass() == null) {
					continue;
				}
				PropertyEditor editor = (PropertyEditor)p.getPropertyEditorClass().getDeclaredConstructor().newInstance();
				List<String> tags = Arrays.asList(editor.getTags());
				// Setting each tag as text must read back as the same tag.
				for (String tag : tags) {
					editor.setAsText(tag);
					assertEquals(tag, editor.getAsText());
				}
				// fileSelectionMode takes its three mode names as tags, and its Java
				// initialization string names the DirectoryPane constant. Every other edited
				// property is expected to be a boolean that defaults to false.
				if (p.getName().equals("fileSelectionMode")) {
					assertEquals(Arrays.asList("FILES_ONLY", "DIRECTORIES_ONLY", "FILES_AND_DIRECTORIES"), tags);
					editor.setValue(DirectoryPane.DIRECTORIES_ONLY);
					assertEquals("com.valbevan.dirpane.DirectoryPane.DIRECTORIES_ONLY", editor.getJavaInitializationString());
				} else {
					assertEquals(Arrays.asList("true", "false"), tags);
					assertEquals(Boolean.FALSE, editor.getValue());
				}
				// Text that matches no tag must be rejected with IllegalArgumentException.
				try {
					editor.setAsText("maybe");
					fail(p.getName() + " took maybe");
				} catch (IllegalArgumentException expected) {
				}
				editors++;
			}
		}
		// Seven properties with editors across the twelve classes.
		assertEquals(7, editors);
	}

	@Test
	public void directoryComboBoxListsAncestorsFollowsThePaneAndSetsItsDirectory() throws Exception {
		// An array lets the two event-thread tasks share the boxes between them.
		JComboBox[] box = new JComboBox[2];
		onEdt(() -> {
			box[0] = table.getDirectoryComboBox();
			List<Object> dirs = chain(dir);
			assertEquals(dirs, items(box[0]));
			// The pane's name and icon, indented by depth in the list but not in the closed box.
			JLabel closed = (JLabel)box[0].getRenderer().getListCellRendererComponent(new JList(), dir, -1, false, false);
			assertEquals(table.getName(dir), closed.getText());
			int width = closed.getIcon().getIconWidth();
			assertEquals(table.getTypeIcon(dir).getIconWidth(), width);
			// The deepest entry in the open list gets a wider icon, which holds the indent for its
			// depth.
			JLabel listed = (JLabel)box[0].getRenderer().getListCellRendererComponent(new JList(), dir, dirs.size() - 1, false, false);
			assertTrue(listed.getIcon().getIconWidth() > width);
			// The box follows the pane at once: its items become A's chain and A is selected.
			// Selecting dir in the box then moves the pane back.
			table.setCurrentDirectory(a.getPath());
			assertEquals(chain(a), items(box[0]));
			assertEquals(a, box[0].getSelectedItem());
			box[0].setSelectedItem(dir);
			assertEquals(dir, table.getCurrentDirectory());
		});
		onEdt(() -> {
			box[1] = ExportComponentsFactory.createDirectoryComboBox(tree);
			// With the table slaved to the tree, moving the tree to b also moves the table's box
			// to b's chain.
			tree.addSlave(table);
			tree.setCurrentDirectory(b.getPath());
			assertEquals(chain(b), items(box[0]));
			assertEquals(chain(b), items(box[1]));
			// The tree's own box lists only from the tree's root down.
			assertEquals(Arrays.asList(dir, b), items(tree.getDirectoryComboBox()));
			// The tree refuses a directory above its root; the box goes back to the tree's.
			box[1].setSelectedItem(dir.getParentFile());
			// Choosing a directory above the tree's root leaves the tree at b, and the box goes
			// back to b.
			assertEquals(b, tree.getCurrentDirectory());
			assertEquals(b, box[1].getSelectedItem());
			tree.removeSlave(table);
		});
		edt(() -> {
			table.setCurrentDirectory(a.getPath());
			// After being moved to the tree, box[0] lists the tree's chain to b, not the table's
			// A.
			switchPane(box[0], table, tree);
			assertEquals(chain(b), items(box[0]));
			// On the new file system the tree goes to "/", so both boxes attached to the tree list
			// only that root.
			tree.setFileSystem(new BasicFileSystem.UnixFileSystem());
			assertEquals(Arrays.asList(new File("/")), items(box[0]));
			assertEquals(Arrays.asList(new File("/")), items(box[1]));
		});
	}

	@Test
	public void filenameFieldsShowTheSelectedFilesAndClearOnADirectoryChange() throws Exception {
		TreeDirectoryPane[] dirsOnly = new TreeDirectoryPane[1];
		// An array so the lambdas can store the three fields for the later checks.
		JTextField[] field = new JTextField[3];
		onEdt(() -> {
			field[0] = tree.getFilenameField();
			field[1] = table.getFilenameField();
			tree.setMultiSelectionEnabled(true);
			// Of c.txt, A and D.java, only the two files appear in the field, each quoted and
			// separated by a space.
			tree.setSelectionPaths(new TreePath[] {path(tree, new File(dir, "c.txt")), path(tree, a), path(tree, new File(dir, "D.java"))});
			// Rows 0 to 3 are A, b, c.txt and D.java; again only the files are listed.
			table.getSelectionModel().setSelectionInterval(0, 3);
			assertEquals("\"c.txt\" \"D.java\"", field[1].getText());
			dirsOnly[0] = new TreeDirectoryPane(dir.getPath(), DirectoryPane.DIRECTORIES_ONLY);
			field[2] = dirsOnly[0].getFilenameField();
		});
		// The tree's field is awaited rather than read at once, while the table's was checked
		// straight after selection.
		waitFor("tree field shows the files", () -> field[0].getText().equals("\"c.txt\" \"D.java\""));
		onEdt(() -> {
			tree.setCurrentDirectory(b.getPath());
			table.setCurrentDirectory(b.getPath());
			// Changing directory clears both fields, even though the selections named files in
			// dir.
			assertEquals("", field[0].getText());
			assertEquals("", field[1].getText());
		});
		// Only the directories-only mode shows a directory; selecting it also makes it the current one.
		treeChildren(dirsOnly[0], dir);
		// Selecting A in the directories-only pane must put A in its field and also make A the
		// current directory.
		onEdt(() -> dirsOnly[0].setSelectionPath(path(dirsOnly[0], a)));
		waitFor("field shows A", () -> field[2].getText().equals("A") && dirsOnly[0].isCurrentDirectory(a));
	}

	@Test
	public void buttonsActOnThePane() throws Exception {
		onEdt(() -> {
			table.setCurrentDirectory(a.getPath());
			table.getGoUpButton().doClick();
			assertEquals(dir, table.getCurrentDirectory());
			// The home button goes to the user directory, so setting it to b makes Home go to b.
			table.setUserDirectory(b.getPath());
			table.getGoHomeButton().doClick();
			assertEquals(b, table.getCurrentDirectory());
			// The new folder is made in the current directory b, under the pane's default
			// new-folder name.
			table.getNewFolderButton().doClick();
			assertTrue(new File(b, table.getDefaultNewFolderName()).isDirectory());
			table.getListViewButton().doClick();
			assertEquals(TableDirectoryPane.LISTVIEW_PROPERTY, table.getViewMode());
			table.getDetailsViewButton().doClick();
			assertEquals(TableDirectoryPane.DETAILSVIEW_PROPERTY, table.getViewMode());
		});
		// Each button set to a second pane moves that pane alone.
		onEdt(() -> {
			table.setCurrentDirectory(a.getPath());
			// The second pane also starts at A, so every move afterwards can be told apart from
			// the table's.
			TableDirectoryPane other = new TableDirectoryPane(a.getPath());
			GoUpButton up = (GoUpButton)table.getGoUpButton();
			GoHomeButton home = (GoHomeButton)table.getGoHomeButton();
			NewFolderButton newFolder = (NewFolderButton)table.getNewFolderButton();
			ListViewButton list = (ListViewButton)table.getListViewButton();
			DetailsViewButton details = (DetailsViewButton)table.getDetailsViewButton();
			up.setDirectoryPane(other);
			home.setDirectoryPane(other);
			newFolder.setDirectoryPane(other);
			list.setDirectoryPane(other);
			details.setDirectoryPane(other);
			up.doClick();
			assertEquals(dir, other.getCurrentDirectory());
			assertEquals(a, table.getCurrentDirectory());
			// The folder appears in dir, where the other pane now is, and A stays empty.
			newFolder.doClick();
			assertTrue(new File(dir, table.getDefaultNewFolderName()).isDirectory());
			assertEquals(0, a.list().length);
			other.setUserDirectory(a.getPath());
			// Both panes are at A here, so the check is that Home uses the other pane's user
			// directory.
			home.doClick();
			assertEquals(a, other.getCurrentDirectory());
			assertEquals(a, table.getCurrentDirectory());
			list.doClick();
			assertEquals(TableDirectoryPane.LISTVIEW_PROPERTY, other.getViewMode());
			assertEquals(TableDirectoryPane.DETAILSVIEW_PROPERTY, table.getViewMode());
			// The table is set to list view first, so the details click shows that only the other
			// pane changes.
			table.setViewMode(TableDirectoryPane.LISTVIEW_PROPERTY);
			details.doClick();
			assertEquals(TableDirectoryPane.DETAILSVIEW_PROPERTY, other.getViewMode());
			assertEquals(TableDirectoryPane.LISTVIEW_PROPERTY, table.getViewMode());
		});
	}

	@Test
	public void historyFilterAndPatternBoxesDriveThePane() throws Exception {
		// A pattern filter on the table's model that keeps directories and *.java files.
		FileFilter java = new PatternSearcher(table.getModel(), "*.java");
		onEdt(() -> {
			JComboBox history = table.getDirectoryHistoryComboBox();
			// Visits A, b, then A again. The history is expected to list dir, A and b once each,
			// in the order first visited.
			for (File f : new File[] {a, b, a}) {
				table.setCurrentDirectory(f.getPath());
			}
			assertEquals(Arrays.asList(dir.getPath(), a.getPath(), b.getPath()), items(history));
			history.setSelectedIndex(0);
			assertEquals(dir, table.getCurrentDirectory());

			JComboBox filters = table.getFilterComboBox();
			// After removing the accept-all filter and adding java, the box is still expected to
			// list accept-all first, followed by java.
			table.removeChoosableFileFilter(table.getAcceptAllFileFilter());
			table.addChoosableFileFilter(java);
			assertEquals(Arrays.asList(table.getAcceptAllFileFilter(), java), items(filters));
			assertEquals("All Files", ((FileFilter)filters.getItemAt(0)).getDescription());
			// Selecting the java filter leaves the table showing A, b and D.java.
			filters.setSelectedIndex(1);
		});
		waitForRows(table, Arrays.asList("A", "b", "D.java"));
		// A tree pane selects the directory it goes to.
		onEdt(() -> tree.setCurrentDirectory(a.getPath()));
		// Waits for A's children before the pattern change, so the tree is not still loading A.
		treeChildren(tree, a);
		onEdt(() -> {
			JTextField pattern = tree.getPatternSearchField();
			pattern.setText("*.txt");
			// postActionEvent fires the field's action listeners as if Enter were pressed, which
			// applies the pattern to the tree.
			pattern.postActionEvent();
		});
		// The root listing keeps the directories and, of the files, only c.txt.
		assertEquals(Arrays.asList("A", "b", "c.txt"), treeChildren(tree, dir));
		// A cleared field shows every file again.
		onEdt(() -> {
			JTextField pattern = tree.getPatternSearchField();
			// An empty pattern removes the filter, so D.java is shown again.
			pattern.setText("");
			pattern.postActionEvent();
		});
		assertEquals(Arrays.asList("A", "b", "c.txt", "D.java"), treeChildren(tree, dir));
	}
}
