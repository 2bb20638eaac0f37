/*
 * Drives a TreeDirectoryPane shown in a real frame with a java.awt.Robot, checking rendering,
 * mouse and key handling, in-place folder creation and renaming, the grayout of an inactive pane,
 * input held back during background loads, and rebuilds after UI or mode changes. Each test starts
 * from showPane, which adds nested folders to a temporary sample directory and opens the pane
 * under Metal; closeAll reopens the gate and disposes the frame. Swing calls are wrapped in onEdt
 * or edt, while Robot input is sent from the test thread and its effects are polled with waitFor.
 * The helpers tree, path and names map files to the pane's JTree paths and FileNode children, and
 * the gate filter lets a test stall a loading thread.
 */
package com.valbevan.dirpane.plaf;

import static com.valbevan.dirpane.PaneTestSupport.*;
import static java.awt.event.KeyEvent.*;
import static org.junit.Assert.*;

import com.valbevan.dirpane.DirectoryPane;
import com.valbevan.dirpane.FileFilter;
import com.valbevan.dirpane.FileNode;
import com.valbevan.dirpane.TreeDirectoryPane;
import com.valbevan.dirpane.TreeFileSystemModel;
import com.valbevan.dirpane.plaf.motif.MotifPaneTreeUI;
import com.valbevan.dirpane.plaf.motif.MotifTreeDirectoryPaneUI;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.EventQueue;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.MouseInfo;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.event.InputEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.Callable;
import java.util.concurrent.locks.LockSupport;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPopupMenu;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.tree.TreePath;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class TreeDirectoryPaneUITest {

	private static final String METAL = "javax.swing.plaf.metal.MetalLookAndFeel";
	private static final String MOTIF = "com.sun.java.swing.plaf.motif.MotifLookAndFeel";

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private File dir, a, b, c;
	private TreeDirectoryPane pane;
	private JTextField other;
	private JFrame frame;
	private Robot robot;
	/**
	 * A Vector is synchronized: the pane's action listener adds to it, and the test thread reads
	 * it inside waitFor.
	 */
	private final Vector<String> commands = new Vector<>();
	/**
	 * Volatile, so loading threads parked inside gate see each change the test thread makes.
	 */
	private volatile boolean gateClosed;

	@Before
	public void showPane() throws Exception {
		dir = makeSampleDirectory(folder.getRoot());
		a = new File(dir, "A");
		b = new File(dir, "b");
		c = new File(dir, "c.txt");
		// Files named x let a test hold a load (see gate).
		new File(a, "sub").mkdir();
		new File(a, "sub/x").createNewFile();
		// b/sub2/y/x gives a second level that a later load can be held on.
		new File(b, "sub2/y").mkdirs();
		new File(b, "sub2/y/x").createNewFile();
		robot = new Robot();
		// Each Robot event is followed by a 20 ms pause, so the two presses of a double click in
		// click come about 40 ms apart.
		robot.setAutoDelay(20);
		open(METAL);
	}

	@After
	public void closeAll() throws Exception {
		// Cleared first, so any loader parked in gate leaves its loop after at most one 20 ms park
		// instead of running to the 10 s cap.
		gateClosed = false;
		onEdt(() -> {
			frame.dispose();
			// Puts Metal back so a test that switched to Motif does not leave it for the next
			// test.
			setLookAndFeel(METAL);
		});
	}

	@Test
	public void showsTheLookAndFeelsIconsAndThePanesFontAndColoursAtOnce() throws Exception {
		for (String laf : new String[] {METAL, MOTIF}) {
			boolean metal = laf.equals(METAL);
			// Metal is already open from showPane; only Motif needs a fresh frame and pane.
			if (!metal) {
				open(laf);
			}
			// Under Metal the renderer is expected to use the FileView icons, under Motif the
			// plain Tree icons.
			Icon fileIcon = UIManager.getIcon(metal ? "FileView.fileIcon" : "Tree.leafIcon");
			Icon dirIcon = UIManager.getIcon(metal ? "FileView.directoryIcon" : "Tree.closedIcon");
			Color fg = UIManager.getColor("Tree.foreground");
			Color selBg = UIManager.getColor("Tree.selectionBackground");
			onEdt(() -> {
				assertSame(laf, fileIcon, label(c, false).getIcon());
				assertSame(laf, dirIcon, label(b, false).getIcon());
				assertEquals(pane.getFont(), label(c, false).getFont());
				assertEquals(laf, fg, label(c, false).getForeground());
				assertEquals(laf, selBg, fill(c));

				Font big = new Font("Dialog", Font.BOLD, 17);
				pane.setFont(big);
				pane.setForeground(Color.red);
				pane.setSelectionBackground(Color.green);
				pane.setBackground(Color.yellow);
				assertEquals(big, label(c, false).getFont());
				assertEquals(Color.red, label(c, false).getForeground());
				assertEquals(Color.green, fill(c));
				assertEquals(Color.yellow, tree().getBackground());

				// Null makes the renderer fall back to the look and feel's colours, as the next
				// two assertions check.
				pane.setForeground(null);
				pane.setSelectionBackground(null);
				assertEquals(laf, fg, label(c, false).getForeground());
				assertEquals(laf, selBg, fill(c));
			});
		}
		// A blank 16 by 16 icon; assertSame later proves this exact object is used, checked only
		// after updateUI.
		Icon custom = new ImageIcon(new BufferedImage(16, 16, BufferedImage.TYPE_INT_ARGB));
		onEdt(() -> {
			pane.setCustomFileIcon(custom);
			pane.updateUI();
			assertSame(custom, label(c, false).getIcon());
		});
	}

	@Test
	public void mouseExpandsSelectsDoubleClicksAndOpensThePopup() throws Exception {
		// Double-clicking A expands it, so sub takes row 2 (root 0, A 1), makes A current and
		// fires "doubleClickContainer".
		click(a, InputEvent.BUTTON1_DOWN_MASK, 2);
		assertEquals(Arrays.asList("sub"), treeChildren(pane, a));
		waitFor("A expanded, current and opened", () -> tree().isExpanded(path(a))
				&& tree().getRowForPath(path(new File(a, "sub"))) == 2
				&& a.equals(pane.getCurrentDirectory()) && commands.equals(Arrays.asList("doubleClickContainer")));

		// Double-clicking a file selects it, makes its parent current and fires "doubleClick".
		click(c, InputEvent.BUTTON1_DOWN_MASK, 2);
		waitFor("c.txt selected, its parent current, opened", () -> tree().isPathSelected(path(c))
				&& dir.equals(pane.getCurrentDirectory())
				&& commands.equals(Arrays.asList("doubleClickContainer", "doubleClick")));

		JPopupMenu menu = new JPopupMenu();
		menu.add("Open");
		onEdt(() -> pane.setPopupMenu(menu));
		// One right click; the popup's corner must land within 3 px of the pointer.
		click(b, InputEvent.BUTTON3_DOWN_MASK, 1);
		waitFor("popup shown", menu::isShowing);
		Point at = edt(menu::getLocationOnScreen), mouse = MouseInfo.getPointerInfo().getLocation();
		assertTrue("popup at " + at + ", mouse at " + mouse, at.distance(mouse) < 3);
	}

	@Test
	public void homeGoesHomeEnterOpensAndBackspaceGoesUp() throws Exception {
		// Home jumps to this user directory rather than the root.
		onEdt(() -> pane.setUserDirectory(a.getPath()));
		focus(tree());
		key(VK_HOME);
		waitFor("home", () -> a.equals(pane.getCurrentDirectory()) && tree().isPathSelected(path(a)));
		key(VK_BACK_SPACE);
		waitFor("up", () -> dir.equals(pane.getCurrentDirectory()));
		onEdt(() -> pane.setSelectionPath(path(c)));
		// Enter on a selected file fires the same "doubleClick" command as a double click.
		key(VK_ENTER);
		waitFor("opened", () -> commands.equals(Arrays.asList("doubleClick")));
	}

	@Test
	public void insertMakesANumberedFolderWhoseNameIsEditedInPlace() throws Exception {
		onEdt(() -> pane.setCurrentDirectory(a.getPath()));
		// A's children are listed first so its load has finished before Insert adds to it.
		treeChildren(pane, a);
		// The second Insert gets "(2)" because "New Folder" still exists then.
		File first = new File(a, "New Folder"), made = new File(a, "New Folder(2)");
		focus(tree());
		key(VK_INSERT);
		waitFor("editing New Folder", () -> first.isDirectory() && editing(first));
		key(VK_ESCAPE);
		// Escape ends the edit but keeps the created folder under its default name.
		waitFor("cancelled", () -> !tree().isEditing() && names(a).contains("New Folder"));

		// The edited folder became the current directory.
		onEdt(() -> pane.setCurrentDirectory(a.getPath()));
		focus(tree());
		key(VK_INSERT);
		waitFor("editing New Folder(2)", () -> made.isDirectory() && editing(made));
		// An x of 16 or more leaves room for the node's icon at the field's left.
		onEdt(() -> assertTrue("icon left of the field", field().getX() >= 16));
		// Ctrl+A selects the whole name, so Z replaces it with "z" (lower case, no Shift).
		robot.keyPress(VK_CONTROL);
		key(VK_A);
		robot.keyRelease(VK_CONTROL);
		key(VK_Z);
		key(VK_ENTER);
		waitFor("renamed", () -> !tree().isEditing() && new File(a, "z").isDirectory() && !made.exists()
				&& names(a).contains("z") && !names(a).contains(made.getName()));

		onEdt(() -> {
			pane.setSelectionPath(path(c));
			pane.getRenameFileAction().actionPerformed(null);
		});
		waitFor("editing c.txt", () -> editing(c));
		// A name that is taken is refused; the other file is kept.
		Files.write(c.toPath(), "kept".getBytes());
		onEdt(() -> field().setText("D.java"));
		key(VK_ENTER);
		waitFor("edit ended", () -> !tree().isEditing());
		assertTrue("c.txt renamed over D.java", c.exists() && c.length() == 4);
		assertEquals(Arrays.asList("A", "b", "c.txt", "D.java"), edt(() -> names(dir)));

		onEdt(() -> {
			// The root is never edited, and setEditable(false) stops the rename action for any
			// node.
			pane.setSelectionPath(path(dir));
			pane.getRenameFileAction().actionPerformed(null);
			assertFalse("root edited", tree().isEditing());
			pane.setEditable(false);
			pane.setSelectionPath(path(c));
			pane.getRenameFileAction().actionPerformed(null);
			assertFalse("edited though not editable", tree().isEditing());
		});
	}

	@Test
	public void anInactivePaneIsGrayedUntilFocusedUnlessGrayoutIsOff() throws Exception {
		onEdt(() -> {
			// Blue selection and a red inactive background, so grayed rows show both red and blue
			// above 100.
			pane.setSelectionBackground(Color.blue);
			pane.setNotActiveBackground(Color.red);
			pane.setSelectionPath(path(c));
		});
		// Focus moves away first, so the pane is not focused when it is deactivated.
		focus(other);
		onEdt(() -> pane.setActivePane(false));
		Color grayed = edt(() -> pixel(c));
		assertTrue("glass over the selection " + grayed, grayed.getRed() > 100 && grayed.getBlue() > 100);

		click(b, InputEvent.BUTTON1_DOWN_MASK, 1);
		waitFor("active after a click through the glass", () -> pane.isActivePane() && tree().isFocusOwner()
				&& tree().isPathSelected(path(b)));
		// Once active, the row shows the plain selection blue with no glass.
		assertEquals(Color.blue, edt(() -> pixel(b)));

		onEdt(() -> {
			pane.setGrayoutEnabled(false);
			pane.setActivePane(false);
			// One child remains with grayout off, and the row still paints pure blue.
			assertEquals("glass kept", 1, pane.getComponentCount());
			assertEquals(Color.blue, pixel(b));
			pane.setGrayoutEnabled(true);
			assertTrue("glass back", pixel(b).getRed() > 100);
		});
	}

	@Test
	public void whileLoadingTheCursorWaitsAndInputIsHeldThenHandedOnInOrder() throws Exception {
		onEdt(() -> pane.setFileFilter(gate));
		// The root is loaded before the gate closes, so only A's load is held.
		treeChildren(pane, dir);
		focus(tree());
		gateClosed = true;
		// With the gate closed, A's load stays pending, as the next waitFor confirms.
		onEdt(() -> pane.expandPath(path(a)));
		waitFor("wait cursor", () -> pane.isLoading() && frame.getCursor().getType() == Cursor.WAIT_CURSOR);
		// c.txt's row now; once A's child is shown, b's.
		click(c, InputEvent.BUTTON1_DOWN_MASK, 1);
		key(VK_DOWN);
		// Enough time for the click and key to take effect if they were not held.
		Thread.sleep(200);
		// A still selected shows the held click and Down changed nothing yet.
		onEdt(() -> assertTrue("input went through", tree().isPathSelected(path(a))));
		gateClosed = false;
		// Rows become root 0, A 1, sub 2, b 3, c.txt 4, so the held click at c.txt's old row 3
		// lands on b and Down then moves to c.txt.
		waitFor("b clicked, then down to c.txt", () -> !pane.isLoading() && tree().isPathSelected(path(c))
				&& frame.getCursor().getType() == Cursor.DEFAULT_CURSOR);

		gateClosed = true;
		File sub2 = new File(b, "sub2");
		onEdt(() -> pane.expandPath(path(sub2)));
		waitFor("loading sub2", pane::isLoading);
		key(VK_DOWN);
		// Queueing is turned off while the Down key is still held; the check after the load shows
		// it is delivered anyway.
		onEdt(() -> pane.setQueueAWTEvents(false));
		gateClosed = false;
		// treeChildren returns once sub2's load, released by the gate, shows y.
		assertEquals(Arrays.asList("y"), treeChildren(pane, sub2));
		Thread.sleep(300);
		onEdt(() -> assertTrue("held input handed on after kill", tree().isPathSelected(path(sub2))));
	}

	@Test
	public void updateUIInstallsANewUIWithTheExpansionAndSelectionRestored() throws Exception {
		onEdt(() -> pane.expandPath(path(a)));
		treeChildren(pane, a);
		onEdt(() -> pane.setSelectionPath(path(c)));
		// Compared by reference below: updateUI must install a new UI object.
		DirectoryPaneUI old = edt(pane::getUI);
		onEdt(() -> pane.updateUI());
		waitFor("restored", () -> pane.getUI() != old && restored());

		onEdt(() -> {
			// The Motif switch must install Motif's pane and tree UIs and keep A expanded and
			// c.txt selected.
			setLookAndFeel(MOTIF);
			SwingUtilities.updateComponentTreeUI(frame);
		});
		waitFor("restored under Motif", () -> pane.getUI() instanceof MotifTreeDirectoryPaneUI
				&& tree().getUI() instanceof MotifPaneTreeUI && restored());
		onEdt(() -> assertSame(UIManager.getIcon("Tree.leafIcon"), label(c, false).getIcon()));
	}

	@Test
	public void aModeOrHidingChangeRebuildsTheTreeWithItsExpansionAndSelectionBackAndUsable() throws Exception {
		onEdt(() -> pane.expandPath(path(b)));
		treeChildren(pane, b);
		onEdt(() -> pane.expandPath(path(a)));
		treeChildren(pane, a);
		onEdt(() -> pane.setSelectionPath(path(b)));
		File sub = new File(a, "sub"), sub2 = new File(b, "sub2");
		// A one-element array, so the restored lambda reads the current expected selection.
		File[] selected = {b};
		Callable<Boolean> restored = () -> !pane.isRebuilding() && !pane.isLoading() && tree().getSelectionCount() == 1
				&& tree().isPathSelected(path(selected[0])) && tree().getRowForPath(path(sub)) > 0
				&& tree().getRowForPath(path(sub2)) > 0;
		// Directories-only mode drops c.txt; the rebuild must still bring back b's selection and
		// both expanded levels.
		onEdt(() -> pane.setFileSelectionMode(DirectoryPane.DIRECTORIES_ONLY));
		waitFor("restored, directories only", () -> !names(dir).contains("c.txt") && restored.call());
		onEdt(() -> pane.setFileSelectionMode(DirectoryPane.FILES_AND_DIRECTORIES));
		waitFor("restored, files back", () -> names(dir).contains("c.txt") && restored.call());
		// With c.txt selected the root is current: the rebuild finds its load already started.
		selected[0] = c;
		onEdt(() -> pane.setSelectionPath(path(c)));
		// Hiding off makes .hidden appear in the rebuilt root.
		onEdt(() -> pane.setFileHidingEnabled(false));
		waitFor("restored, hidden shown", () -> names(dir).contains(".hidden") && restored.call());
		// The rebuilt tree must still accept a new current directory and select it.
		onEdt(() -> pane.setCurrentDirectory(sub.getPath()));
		waitFor("sub current", () -> sub.equals(pane.getCurrentDirectory()) && tree().isPathSelected(path(sub)));
	}

	private boolean restored() {
		JTree t = tree();
		// True once no rebuild runs, the tree sits in the pane, A is expanded and c.txt is the
		// only selection.
		return !pane.isRebuilding() && SwingUtilities.isDescendingFrom(t, pane) && t.isExpanded(path(a))
				&& t.getSelectionCount() == 1 && t.isPathSelected(path(c));
	}

	/** While gateClosed, a loading thread that reads a file named x waits. */
	private final FileFilter gate = new FileFilter() {
		// Always accepts; a non-event thread reading a file named x parks in 20 ms steps while the
		// gate is closed, at most 500 times (10 s), so the event thread is never stalled.
		public boolean accept(File f) {
			for (int i = 0; i < 500 && gateClosed && f.getName().equals("x") && !EventQueue.isDispatchThread(); i++) {
				LockSupport.parkNanos(20000000);
			}
			return true;
		}

		public String getDescription() {
			return "gate";
		}

		public void setDescription(String d) {
		}
	};

	/** Shows a new pane on the sample directory in a new frame under the look and feel. */
	private void open(String laf) throws Exception {
		onEdt(() -> {
			// Disposes the previous frame, so each call leaves one window with one pane.
			if (frame != null) {
				frame.dispose();
			}
			setLookAndFeel(laf);
			pane = new TreeDirectoryPane(dir.getPath());
			// Every action command the pane fires is recorded for the assertions on commands.
			pane.addActionListener(e -> commands.add(e.getActionCommand()));
			other = new JTextField();
			frame = new JFrame();
			frame.add(other, BorderLayout.NORTH);
			frame.add(pane);
			frame.setBounds(40, 40, 300, 400);
			frame.setVisible(true);
		});
		// Waits for the root's children to load and the window to gain focus before Robot input is
		// sent.
		treeChildren(pane, dir);
		waitFor("window focused", frame::isFocused);
	}

	private static void setLookAndFeel(String laf) {
		try {
			UIManager.setLookAndFeel(laf);
		} catch (Exception e) {
			// Wraps the checked exception so callers inside lambdas need not handle it.
			throw new AssertionError(e);
		}
	}

	private JTree tree() {
		return ((TreeDirectoryPaneUI)pane.getUI()).getUITree();
	}

	private TreePath path(File f) {
		// Looks the node up by the file's path string in the model's table, then builds the path
		// from the root to it.
		FileNode node = ((TreeFileSystemModel)pane.getModel()).getFromTableOfNodes(f.getPath());
		return new TreePath(pane.getPathToRoot(node));
	}

	private List<String> names(File d) {
		FileNode node = (FileNode)path(d).getLastPathComponent();
		List<String> names = new ArrayList<>();
		for (int i = 0; i < node.getChildCount(); i++) {
			names.add(((FileNode)node.getChildAt(i)).getName());
		}
		return names;
	}

	/** Whether the tree edits the file's node in a focused field that shows its name. */
	private boolean editing(File f) {
		JTextField t = field();
		return tree().isEditing() && tree().getEditingPath().equals(path(f)) && t != null && t.isFocusOwner()
				&& t.getText().equals(f.getName());
	}

	/** The text field of the in-place editor, or null. */
	private JTextField field() {
		// The cell editor is a Container whose first child is the text field; with no children
		// null is returned.
		Container editor = (Container)tree().getCellEditor();
		return editor.getComponentCount() > 0 ? (JTextField)editor.getComponent(0) : null;
	}

	/** The tree's renderer for the file's row. */
	private JLabel label(File f, boolean selected) {
		TreePath p = path(f);
		JTree t = tree();
		// The row is drawn as a leaf only for a file, never expanded and without focus.
		return (JLabel)t.getCellRenderer().getTreeCellRendererComponent(t, p.getLastPathComponent(), selected,
				false, !f.isDirectory(), t.getRowForPath(p), false);
	}

	/** The colour the renderer fills a selected row of the file with. */
	private Color fill(File f) {
		JLabel l = label(f, true);
		// A renderer label has no size of its own; sizing it to its preferred size gives painting
		// an area.
		l.setSize(l.getPreferredSize());
		// Samples 4 px in from the right edge at mid height.
		return painted(l, new Point(l.getWidth() - 4, l.getHeight() / 2));
	}

	/** The colour the pane shows at the right end of the file's row. */
	private Color pixel(File f) {
		// Validate so the path bounds and any glass layout are current before painting.
		pane.validate();
		Rectangle r = tree().getPathBounds(path(f));
		// The point is converted into pane coordinates because the whole pane, glass included, is
		// painted.
		return painted(pane, SwingUtilities.convertPoint(tree(), r.x + r.width - 4, r.y + r.height / 2, pane));
	}

	private static Color painted(Component comp, Point p) {
		// TYPE_INT_RGB stores no alpha, so the sampled colour compares equal to opaque colours.
		BufferedImage img = new BufferedImage(comp.getWidth(), comp.getHeight(), BufferedImage.TYPE_INT_RGB);
		Graphics g = img.getGraphics();
		comp.paint(g);
		g.dispose();
		return new Color(img.getRGB(p.x, p.y));
	}

	private void click(File f, int button, int count) throws Exception {
		Point p = edt(() -> {
			Rectangle r = tree().getPathBounds(path(f));
			// The row's centre, converted to screen coordinates for the Robot.
			Point q = new Point(r.x + r.width / 2, r.y + r.height / 2);
			SwingUtilities.convertPointToScreen(q, tree());
			return q;
		});
		robot.mouseMove(p.x, p.y);
		for (int i = 0; i < count; i++) {
			robot.mousePress(button);
			robot.mouseRelease(button);
		}
	}

	private void key(int code) {
		robot.keyPress(code);
		robot.keyRelease(code);
	}

	private void focus(Component comp) throws Exception {
		// requestFocusInWindow only asks; waitFor confirms focus arrived.
		onEdt(comp::requestFocusInWindow);
		waitFor("focus", comp::isFocusOwner);
	}
}
