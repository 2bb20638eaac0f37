/*
 * Checks the table view of a TableDirectoryPane with real mouse and keyboard input from a Robot,
 * under the Metal and Motif looks. Each test starts from open, which shows a frame holding a spare
 * text field and a pane on a sample directory, then waits for the rows and window focus. The file
 * times are set in showPane so that sorting by date gives an order unlike sorting by name. Helpers
 * find the UI's table and read rendered cells, painted pixels and screen points, which Robot
 * clicks use. The test thread and the pane's loading thread share gateClosed to hold a load open;
 * commands collects the pane's action commands.
 */
package com.valbevan.dirpane.plaf;

import static com.valbevan.dirpane.PaneTestSupport.*;
import static java.awt.event.InputEvent.BUTTON1_DOWN_MASK;
import static java.awt.event.InputEvent.BUTTON3_DOWN_MASK;
import static java.awt.event.KeyEvent.*;
import static java.util.Arrays.asList;
import static org.junit.Assert.*;

import com.valbevan.dirpane.BasicFileSystem;
import com.valbevan.dirpane.DefaultFileSorter;
import com.valbevan.dirpane.TableDirectoryPane;

import java.awt.*;
import java.awt.image.BufferedImage;
import java.beans.PropertyChangeEvent;
import java.io.File;
import java.io.RandomAccessFile;
import java.text.DateFormat;
import java.util.*;
import java.util.List;
import java.util.concurrent.locks.LockSupport;

import javax.swing.*;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class TableDirectoryPaneUITest {

	private static final String METAL = "javax.swing.plaf.metal.MetalLookAndFeel";
	private static final String MOTIF = "com.sun.java.swing.plaf.motif.MotifLookAndFeel";
	/**
	 * The name order for the sample directory: the folders A and b first, then the files.
	 */
	private static final List<String> SAMPLE = asList("A", "b", "c.txt", "D.java");
	/**
	 * Order after sorting by the date column, given the times set in showPane.
	 */
	private static final List<String> BY_DATE = asList("A", "b", "D.java", "c.txt");

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private File dir, a, b, c, d;
	private TableDirectoryPane pane;
	private TableColumnModel columns;
	private JTextField other;
	private JFrame frame;
	private Robot robot;
	/**
	 * Filled by the pane's action listener and read from the test thread; Vector's methods are
	 * synchronized.
	 */
	private final Vector<String> commands = new Vector<>();
	/**
	 * Volatile because a sorter reads it on the loading thread while the test thread changes it.
	 */
	private volatile boolean gateClosed;

	@Before
	public void showPane() throws Exception {
		dir = makeSampleDirectory(folder.getRoot());
		a = new File(dir, "A");
		b = new File(dir, "b");
		c = new File(dir, "c.txt");
		d = new File(dir, "D.java");
		File[] byDate = {a, b, d, c};
		for (int i = 0; i < 4; i++) {
			// Each file is made (4 - i) ten-minute steps old: A 40 minutes, b 30, D.java 20, c.txt
			// 10, so oldest first gives BY_DATE.
			byDate[i].setLastModified(System.currentTimeMillis() - (4 - i) * 600000L);
		}
		robot = new Robot();
		robot.setAutoDelay(20);
		open(METAL, null);
	}

	@After
	public void closeAll() throws Exception {
		// Opens the gate in case a failed test left the sorter parked.
		gateClosed = false;
		onEdt(frame::dispose);
		edt(() -> {
			// Restores Metal so the next test starts under the look its setup expects.
			UIManager.setLookAndFeel(METAL);
			return null;
		});
	}

	@Test
	public void detailsShowAllColumnsListViewTheFileColumn() throws Exception {
		for (String laf : new String[] {METAL, MOTIF}) {
			open(laf, null);
			boolean metal = laf.equals(METAL);
			// Metal is expected to show its FileView icons and Motif its tree leaf and
			// closed-folder icons.
			Icon fileIcon = UIManager.getIcon(metal ? "FileView.fileIcon" : "Tree.leafIcon");
			Icon dirIcon = UIManager.getIcon(metal ? "FileView.directoryIcon" : "Tree.closedIcon");
			onEdt(() -> {
				assertSame(pane.getModel(), table().getModel());
				assertSame(pane.getSelectionModel(), table().getSelectionModel());
				// columns is the model captured from the pane's createTableColumnModel, so the
				// table must use the pane's own column model.
				assertSame(columns, table().getColumnModel());
				assertEquals(asList(pane.getColumnIdentifiers()), columns(true));
				assertTrue(headerShows());
				assertEquals("c.txt", text(c, 0));
				assertSame(laf, fileIcon, ((JLabel)cell(c, 0)).getIcon());
				assertSame(laf, dirIcon, ((JLabel)cell(b, 0)).getIcon());
				// A folder's size cell is empty.
				assertEquals("", text(b, 1));
				assertEquals(pane.getTypeDescription(c), text(c, 2));
				// The expected date text is the short date and short time of the default locale.
				DateFormat format = DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT);
				assertEquals(format.format(new Date(c.lastModified())), text(c, 3));

				// The list view keeps only the Name column and hides the header; the details view
				// brings all of them back.
				pane.getListViewButton().doClick();
				assertEquals(asList("Name"), columns(false));
				assertFalse(laf, headerShows());
				pane.getDetailsViewButton().doClick();
				assertEquals(asList(pane.getColumnIdentifiers()), columns(true));
				assertTrue(headerShows());
			});
		}
		JLabel mine = new JLabel();
		onEdt(() -> {
			// A renderer for Date replaces the date cell's component only; the name cell keeps its
			// own.
			pane.addCustomRenderer(Date.class, (t, v, s, f, r, col) -> mine);
			assertSame(mine, cell(c, 3));
			assertEquals("c.txt", text(c, 0));
		});
	}

	@Test
	public void sizesTurnToKilobytesAndMegabytesAtTheBorders() throws Exception {
		// Each name carries the file length after its first letter, for example s1048575 is one
		// byte under a megabyte.
		List<String> sized = asList("s1023", "s1024", "s1048575", "s1048576"), shown = new ArrayList<>();
		for (String name : sized) {
			try (RandomAccessFile f = new RandomAccessFile(new File(a, name), "rw")) {
				f.setLength(Long.parseLong(name.substring(1)));
			}
		}
		onEdt(() -> pane.setCurrentDirectory(a.getPath()));
		waitForRows(pane, sized);
		onEdt(() -> {
			// Expected: 1023 stays in bytes, 1024 is 1 KB, 1048575 divided by 1024 is 1023.999 and
			// shows as 1023 KB, and 1048576 is 1 MB.
			sized.forEach(n -> shown.add(text(new File(a, n), 1)));
			// The unit texts can be replaced, and the cells use them at once.
			pane.setKbytesString("Ko");
			pane.setMbytesString("Mo");
			sized.forEach(n -> shown.add(text(new File(a, n), 1)));
		});
		assertEquals(asList("1023", "1 KB", "1023 KB", "1 MB", "1023", "1 Ko", "1023 Ko", "1 Mo"), shown);
	}

	@Test
	public void otherColumnTypesShowPathAndReadOnlyFlag() throws Exception {
		// The String column shows the file's path and the Boolean column its read-only flag, here
		// under a file system that calls only c.txt read only.
		open(METAL, new Class[] {File.class, String.class, Boolean.class});
		onEdt(() -> {
			pane.setFileSystem(new BasicFileSystem.UnixFileSystem() {
				public boolean isReadOnly(File f) {
					return f.getName().equals("c.txt");
				}
			});
			pane.setCurrentDirectory(dir.getPath());
		});
		waitForRows(pane, SAMPLE);
		onEdt(() -> {
			assertEquals(asList("Name", "String", "Read Only"), columns(false));
			assertEquals(c.getPath(), text(c, 1));
			assertTrue(((JCheckBox)cell(c, 2)).isSelected());
			assertFalse(((JCheckBox)cell(d, 2)).isSelected());
			// New names relabel the columns without a reload.
			pane.setColumnNames(new String[] {"N", "P", "R"});
			assertEquals(asList("N", "P", "R"), columns(false));
			// New types rebuild the columns and reload, hence the wait before the next checks.
			pane.setColumnTypesAndNames(new Class[] {File.class, Boolean.class}, new String[] {"F", "RO"});
		});
		waitForRows(pane, SAMPLE);
		assertEquals(asList("F", "RO"), edt(() -> columns(false)));
		assertTrue("read-only flag after new column types", edt(() -> ((JCheckBox)cell(c, 1)).isSelected()));
	}

	@Test
	public void clicksSelectAndSortBothKeptAcrossLoadsAndNewUIs() throws Exception {
		JTextField names = edt(pane::getFilenameField);
		// A click on c.txt, then a shift-click on D.java, selects the range with D.java as the
		// lead.
		click(c, BUTTON1_DOWN_MASK, 1);
		robot.keyPress(VK_SHIFT);
		click(d, BUTTON1_DOWN_MASK, 1);
		robot.keyRelease(VK_SHIFT);
		waitFor("c.txt to D.java selected", () -> selected(c, d) && d.equals(pane.getSelectedFile())
				&& Arrays.equals(new int[] {2, 3}, pane.getSelectedIndices())
				&& names.getText().equals("\"c.txt\" \"D.java\""));

		// A header click on column 3 sorts by date; two clicks on the name header give name order,
		// then the reverse.
		click(at(null, 3, 0), BUTTON1_DOWN_MASK, 1);
		waitForRows(pane, BY_DATE);
		click(at(null, 0, 0), BUTTON1_DOWN_MASK, 1);
		waitForRows(pane, SAMPLE);
		click(at(null, 0, 0), BUTTON1_DOWN_MASK, 1);
		// Reversed name order still keeps the folders ahead of the files.
		List<String> down = asList("b", "A", "D.java", "c.txt");
		waitForRows(pane, down);
		onEdt(() -> {
			assertArrayEquals(new int[] {0, 0}, pane.getLastSortedColumnInfo());
			assertTrue(selected(c, d));
			// A new UI must keep both the sort and the selection; in this order c.txt and D.java
			// are rows 3 and 2.
			pane.updateUI();
		});
		waitFor("sort and selection kept", () -> rowNames(pane).equals(down) && selected(c, d)
				&& table().isRowSelected(2) && table().isRowSelected(3));

		// Going to A and back shows that the sort outlives a load.
		onEdt(() -> pane.setCurrentDirectory(a.getPath()));
		waitForRows(pane, asList());
		onEdt(() -> pane.setCurrentDirectory(dir.getPath()));
		waitForRows(pane, down);
		// b is clicked, then c.txt is added with control, so c.txt is the lead; two re-sorts must
		// leave it as the lead.
		click(b, BUTTON1_DOWN_MASK, 1);
		robot.keyPress(VK_CONTROL);
		click(c, BUTTON1_DOWN_MASK, 1);
		robot.keyRelease(VK_CONTROL);
		click(at(null, 0, 0), BUTTON1_DOWN_MASK, 1);
		waitForRows(pane, SAMPLE);
		click(at(null, 0, 0), BUTTON1_DOWN_MASK, 1);
		waitForRows(pane, down);
		assertEquals("the lead stays on c.txt", c, edt(pane::getSelectedFile));
	}

	private boolean selected(File... files) {
		return Arrays.equals(files, pane.getSelectedFiles());
	}

	@Test
	public void doubleClickOrEnterOpensHomeAndBackspaceMove() throws Exception {
		// A double click on a file sends doubleClick and must not start the name editor.
		click(c, BUTTON1_DOWN_MASK, 2);
		waitFor("file opened", () -> commands.equals(asList("doubleClick")));
		onEdt(() -> assertFalse("a click started the editor", table().isEditing()));
		// A double click on a folder opens it and sends doubleClickContainer.
		click(b, BUTTON1_DOWN_MASK, 2);
		waitFor("folder opened", () -> b.equals(pane.getCurrentDirectory())
				&& commands.equals(asList("doubleClick", "doubleClickContainer")));
		key(VK_BACK_SPACE);
		waitFor("up", () -> dir.equals(pane.getCurrentDirectory()));
		waitForRows(pane, SAMPLE);
		// Row 0 is A in name order, so Enter opens A.
		onEdt(() -> pane.getSelectionModel().setSelectionInterval(0, 0));
		key(VK_ENTER);
		waitFor("A opened", () -> a.equals(pane.getCurrentDirectory()));
		// Home goes to the user directory, set here to b.
		onEdt(() -> pane.setUserDirectory(b.getPath()));
		key(VK_HOME);
		waitFor("home", () -> b.equals(pane.getCurrentDirectory()));
	}

	@Test
	public void newFolderAndRenameEditTheNameInPlace() throws Exception {
		File made = new File(dir, "New Folder"), z = new File(dir, "z");
		// The table must own focus for Insert to reach it.
		onEdt(() -> table().requestFocusInWindow());
		waitFor("focus", () -> table().isFocusOwner());
		// Insert makes a folder named New Folder and starts editing its name.
		key(VK_INSERT);
		waitFor("editing New Folder", () -> made.isDirectory() && editing(made));
		// Control-A selects the whole name so z replaces it; Enter renames the folder to z.
		robot.keyPress(VK_CONTROL);
		key(VK_A);
		robot.keyRelease(VK_CONTROL);
		key(VK_Z);
		key(VK_ENTER);
		waitFor("renamed", () -> !table().isEditing() && z.isDirectory() && !made.exists()
				&& pane.getRowIndexOfFile(made) == -1 && text(z, 0).equals("z"));

		onEdt(() -> pane.startEditorOnFile(c));
		waitFor("editing c.txt", () -> editing(c));
		key(VK_Z);
		// Escape ends the edit without renaming.
		key(VK_ESCAPE);
		waitFor("cancelled", () -> !table().isEditing() && text(c, 0).equals("c.txt") && c.exists());

		onEdt(() -> {
			pane.getSelectionModel().setSelectionInterval(pane.getRowIndexOfFile(d), pane.getRowIndexOfFile(d));
			pane.getRenameFileAction().actionPerformed(null);
		});
		waitFor("editing D.java", () -> editing(d));
		onEdt(() -> {
			// Turning editing off stops the edit in progress, and the rename action then does
			// nothing.
			pane.setEditable(false);
			assertFalse(table().isEditing());
			pane.getRenameFileAction().actionPerformed(null);
			assertFalse(table().isEditing());
		});
	}

	/** Whether the table edits the file's name in a focused field. */
	private boolean editing(File f) {
		// The editor is a container whose first child is the text field that edits the name.
		Container editor = (Container)table().getEditorComponent();
		return table().isEditing() && table().getEditingRow() == pane.getRowIndexOfFile(f)
				&& editor.getComponent(0).isFocusOwner() && ((JTextField)editor.getComponent(0)).getText().equals(f.getName());
	}

	@Test
	public void draggedWidthsReportedCachedWidthsApplied() throws Exception {
		List<PropertyChangeEvent> events = new Vector<>();
		onEdt(() -> pane.addColumnWidthListener(events::add));
		TableColumn first = edt(() -> table().getColumnModel().getColumn(0));
		int width = edt(first::getWidth);
		// One pixel left of the right edge of the name header, where a press starts a column
		// resize.
		Point edge = at(null, 0, -1);
		robot.mouseMove(edge.x, edge.y);
		robot.waitForIdle();
		robot.mousePress(BUTTON1_DOWN_MASK);
		robot.waitForIdle();
		// Four moves of 10 pixels each make a 40-pixel drag.
		for (int i = 1; i <= 4; i++) {
			robot.mouseMove(edge.x + 10 * i, edge.y);
		}
		robot.waitForIdle();
		robot.mouseRelease(BUTTON1_DOWN_MASK);
		waitFor("dragged", () -> first.getWidth() == width + 40 && table().getTableHeader().getResizingColumn() == null);
		List<Object> widths = new ArrayList<>();
		for (PropertyChangeEvent e : events) {
			// The property name is spelled "columWidth" as the pane sends it.
			assertEquals("columWidth", e.getPropertyName());
			// Only the first column's events are kept: the first old value is its starting width
			// and the last new value its final one.
			if (e.getSource() == first) {
				widths.add(e.getOldValue());
				widths.add(e.getNewValue());
			}
		}
		assertEquals(width, widths.get(0));
		assertEquals(width + 40, widths.get(widths.size() - 1));
		int reported = events.size();
		onEdt(() -> {
			frame.setSize(600, 300);
			frame.validate();
			// A resize of the frame lays out the columns again but must not add width events.
			assertEquals("widths of a layout reported", reported, events.size());
			// With auto resize off, the cached width is not spread over the other columns.
			pane.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
			assertEquals(JTable.AUTO_RESIZE_OFF, table().getAutoResizeMode());
			// The cache is keyed by column identifier; updateUI builds the columns anew and takes
			// width 123 from it.
			pane.getColumnWidthCache().put(pane.getColumnIdentifier(1), 123);
			pane.updateUI();
		});
		waitFor("cached width", () -> table().getColumnModel().getColumn(1).getWidth() == 123);
	}

	@Test
	public void looksGrayoutCursorsAndPopup() throws Exception {
		Font big = new Font("Dialog", Font.BOLD, 17);
		onEdt(() -> {
			pane.setFont(big);
			pane.setForeground(Color.red);
			pane.setSelectionForeground(Color.white);
			pane.setSelectionBackground(Color.blue);
			pane.setBackground(Color.yellow);
			pane.setNotActiveBackground(Color.red);
			pane.setRowHeight(30);
			// Row 2 is c.txt, so its cells use the selection colours and b keeps the normal ones.
			pane.getSelectionModel().setSelectionInterval(2, 2);
			assertEquals(big, cell(b, 0).getFont());
			assertEquals(Color.red, cell(b, 0).getForeground());
			assertEquals(Color.white, cell(c, 0).getForeground());
			assertEquals(Color.blue, pixel(c));
			assertEquals(Color.yellow, pixel(b));
			assertEquals(30, table().getRowHeight());
		});
		onEdt(other::requestFocusInWindow);
		waitFor("focus elsewhere", other::isFocusOwner);
		// With focus elsewhere the pane is made inactive, which lays a gray glass over it; a
		// selection seen through it has far more red than plain blue.
		onEdt(() -> pane.setActivePane(false));
		Color grayed = edt(() -> pixel(c));
		assertTrue("glass over the selection " + grayed, grayed.getRed() > 100 && grayed.getBlue() > 100);
		// A click makes the pane active again, gives the table focus and selects b.
		click(b, BUTTON1_DOWN_MASK, 1);
		waitFor("active after a click", () -> pane.isActivePane() && table().isFocusOwner() && table().isRowSelected(1));
		onEdt(() -> {
			assertEquals(Color.blue, pixel(b));
			// With grayout off an inactive pane still shows the plain selection colour.
			pane.setGrayoutEnabled(false);
			pane.setActivePane(false);
			assertEquals("no glass", Color.blue, pixel(b));
		});

		List<Integer> cursors = new Vector<>();
		onEdt(() -> {
			// Records the frame's cursor at each change of isBusy: the wait cursor while the
			// folder is made, then the default one.
			pane.addPropertyChangeListener("isBusy", e -> cursors.add(frame.getCursor().getType()));
			pane.createDirectory(dir, "n");
		});
		assertEquals(asList(Cursor.WAIT_CURSOR, Cursor.DEFAULT_CURSOR), cursors);
		gateClosed = true;
		onEdt(() -> pane.setFileSorter(new DefaultFileSorter() {
			public void sort(File[] files) {
				// Off the event thread the sorter waits while the gate is closed, at most 500
				// pauses of 20 ms, so a load stays running long enough to see the wait cursor.
				for (int i = 0; i < 500 && gateClosed && !EventQueue.isDispatchThread(); i++) {
					LockSupport.parkNanos(20000000);
				}
				super.sort(files);
			}
		}));
		waitFor("wait cursor", () -> pane.isLoading() && frame.getCursor().getType() == Cursor.WAIT_CURSOR);
		// Opening the gate lets the load finish, and the cursor must return to the default.
		gateClosed = false;
		waitFor("default cursor", () -> !pane.isLoading() && frame.getCursor().getType() == Cursor.DEFAULT_CURSOR);

		JPopupMenu menu = new JPopupMenu();
		menu.add("Open");
		onEdt(() -> pane.setPopupMenu(menu));
		// A right click must show the popup with its corner within 3 pixels of the mouse.
		click(b, BUTTON3_DOWN_MASK, 1);
		waitFor("popup shown", menu::isShowing);
		Point at = edt(menu::getLocationOnScreen), mouse = MouseInfo.getPointerInfo().getLocation();
		assertTrue("popup at " + at + ", mouse at " + mouse, at.distance(mouse) < 3);
	}

	/** Shows a pane with the column types on the sample directory under the look and feel. */
	private void open(String laf, Class[] types) throws Exception {
		edt(() -> {
			if (frame != null) {
				frame.dispose();
			}
			// The look is set before the pane is built, so its UI is created under that look.
			UIManager.setLookAndFeel(laf);
			pane = new TableDirectoryPane(types, null, dir.getPath()) {
				public TableColumnModel createTableColumnModel() {
					// Keeps the column model the pane creates so tests can compare it with the
					// table's.
					return columns = super.createTableColumnModel();
				}
			};
			pane.addActionListener(e -> commands.add(e.getActionCommand()));
			// A second focusable component, used to take focus away from the pane.
			other = new JTextField();
			frame = new JFrame();
			frame.add(other, BorderLayout.NORTH);
			frame.add(pane);
			frame.setBounds(40, 40, 500, 300);
			frame.setVisible(true);
			return null;
		});
		waitForRows(pane, SAMPLE);
		// Robot key presses go to the focused window, so the tests wait for focus.
		waitFor("window focused", frame::isFocused);
	}

	private JTable table() {
		return ((TableDirectoryPaneUI)pane.getUI()).getUITable();
	}

	/** The identifiers, or the header values, of the table's columns. */
	private List<Object> columns(boolean ids) {
		List<Object> list = new ArrayList<>();
		for (int i = 0; i < table().getColumnCount(); i++) {
			TableColumn col = table().getColumnModel().getColumn(i);
			list.add(ids ? col.getIdentifier() : col.getHeaderValue());
		}
		return list;
	}

	private boolean headerShows() {
		JViewport h = ((JScrollPane)SwingUtilities.getAncestorOfClass(JScrollPane.class, table())).getColumnHeader();
		// The header counts as shown only if the enclosing scroll pane has a column header view
		// that is showing.
		return h != null && h.getView() != null && h.getView().isShowing();
	}

	/** The renderer's component for the file's cell in the column. */
	private Component cell(File f, int column) {
		int row = pane.getRowIndexOfFile(f);
		// prepareRenderer gives the component as it would be painted, with the selection and focus
		// colours applied.
		return table().prepareRenderer(table().getCellRenderer(row, column), row, column);
	}

	private String text(File f, int column) {
		return ((JLabel)cell(f, column)).getText();
	}

	/** The colour the pane shows at the left of the file's size cell. */
	private Color pixel(File f) {
		// Lays out first, so the cell rectangle and the painted image match.
		pane.validate();
		Rectangle r = table().getCellRect(pane.getRowIndexOfFile(f), 1, true);
		// A point 3 pixels inside the left edge of the size cell, converted into the pane's
		// coordinates for the image.
		Point p = SwingUtilities.convertPoint(table(), r.x + 3, r.y + r.height / 2, pane);
		BufferedImage img = new BufferedImage(pane.getWidth(), pane.getHeight(), BufferedImage.TYPE_INT_RGB);
		Graphics g = img.getGraphics();
		pane.paint(g);
		g.dispose();
		return new Color(img.getRGB(p.x, p.y));
	}

	/** A point on the screen in the file's cell, or the column's header for null: dx from the right edge, or 0 for the middle. */
	private Point at(File f, int column, int dx) throws Exception {
		return edt(() -> {
			JComponent comp = (f == null) ? table().getTableHeader() : table();
			Rectangle r = (f == null) ? table().getTableHeader().getHeaderRect(column)
					: table().getCellRect(pane.getRowIndexOfFile(f), column, true);
			// A negative dx lands that many pixels left of the right edge, where a header resize
			// starts.
			Point p = new Point(dx == 0 ? r.x + r.width / 2 : r.x + r.width + dx, r.y + r.height / 2);
			// Converted to screen coordinates because the Robot moves the real pointer.
			SwingUtilities.convertPointToScreen(p, comp);
			return p;
		});
	}

	private void click(File f, int button, int count) throws Exception {
		click(at(f, 0, 0), button, count);
	}

	private void click(Point p, int button, int count) {
		robot.mouseMove(p.x, p.y);
		// Every press goes to the same point, so a count of 2 makes a double click.
		for (int i = 0; i < count; i++) {
			robot.mousePress(button);
			robot.mouseRelease(button);
		}
	}

	private void key(int code) {
		robot.keyPress(code);
		robot.keyRelease(code);
	}
}
