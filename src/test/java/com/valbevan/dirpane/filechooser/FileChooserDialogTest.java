/*
 * Drives a FileChooserDialog through real Swing events and checks what each way of showing or
 * closing it returns and selects. Each test starts from a sample directory shown in a fresh
 * chooser whose first load has already listed its rows. The show helper starts a show call on the
 * event thread without waiting and hands back a future for its result. It returns once the dialog
 * is visible and its opening reload has listed the expected rows. Tests then act through the
 * field, the table or the buttons, and collect the result with closed.
 */
package com.valbevan.dirpane.filechooser;

import static com.valbevan.dirpane.PaneTestSupport.*;
import static com.valbevan.dirpane.filechooser.FileChooserDialog.*;
import static org.junit.Assert.*;

import com.valbevan.dirpane.DirectoryPane;
import com.valbevan.dirpane.TableDirectoryPane;
import com.valbevan.dirpane.comp.DetailsViewButton;
import com.valbevan.dirpane.comp.DirectoryComboBox;
import com.valbevan.dirpane.comp.FilterComboBox;
import com.valbevan.dirpane.comp.GoHomeButton;
import com.valbevan.dirpane.comp.GoUpButton;
import com.valbevan.dirpane.comp.ListViewButton;
import com.valbevan.dirpane.comp.NewFolderButton;
import com.valbevan.dirpane.comp.TableFilenameField;
import com.valbevan.dirpane.resources.LocalizedStringTable;

import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.function.Function;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.event.TableModelListener;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableModel;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class FileChooserDialogTest {

	/**
	 * The row order the pane lists for the sample directory: the folders A and b first, then the
	 * two files. Row indices used below, such as 2 for c.txt, follow this order.
	 */
	private static final List<String> ALL = Arrays.asList("A", "b", "c.txt", "D.java");
	/**
	 * Looked up from the same table the dialog uses, so button can find the cancel button by its
	 * text under any locale.
	 */
	private static final String CANCEL = LocalizedStringTable.getString("FileChooserDialog.cancelButtonText");

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private File dir;
	private JFrame frame;
	private FileChooserDialog chooser;
	private Robot robot;
	/**
	 * The lambda reads frame when it is applied, not when it is built, so it sees the frame made
	 * in makeChooser.
	 */
	private final Function<FileChooserDialog, Integer> open = c -> c.showOpenDialog(frame);

	@Before
	public void makeChooser() throws Exception {
		dir = makeSampleDirectory(folder.getRoot());
		// The frame and chooser are built on the event thread; the frame gives the show calls a
		// visible parent.
		onEdt(() -> {
			frame = new JFrame();
			frame.setBounds(0, 0, 200, 100);
			frame.setVisible(true);
			chooser = new FileChooserDialog(dir.getPath());
		});
		// Waits out the chooser's first load, so no test shows the dialog while the initial
		// listing is still in progress.
		waitForRows(chooser.getDirectoryPane(), ALL);
		robot = new Robot();
		robot.setAutoDelay(20);
	}

	@After
	public void closeAll() throws Exception {
		onEdt(() -> {
			// A test that failed with the dialog open would leave its show call blocked;
			// cancelling closes the dialog so that call returns before the frame is disposed.
			if (chooser.dialog != null && chooser.dialog.isShowing()) {
				chooser.cancelSelection();
			}
			frame.dispose();
		});
	}

	@Test
	public void showsItsPartsUnderTheOpenSaveOrGivenTitle() throws Exception {
		Future<Integer> result = show(open, ALL);
		JDialog d = chooser.dialog;
		assertTrue(d.isModal());
		assertEquals(text("openDialogTitle"), d.getTitle());
		for (Class<?> part : new Class<?>[] {DirectoryComboBox.class, GoUpButton.class, GoHomeButton.class,
				NewFolderButton.class, ListViewButton.class, DetailsViewButton.class, TableDirectoryPane.class,
				TableFilenameField.class, FilterComboBox.class}) {
			// The component tree is searched on the event thread, and the class's simple name
			// labels a failed assertion.
			assertNotNull(part.getSimpleName(), edt(() -> find(d, part)));
		}
		assertButtons(text("proceedOpenButtonText"));
		onEdt(() -> button(CANCEL).doClick());
		// Cancel gives CANCEL_OPTION; the same dialog is then shown again as a save dialog and as
		// a custom one.
		assertEquals(CANCEL_OPTION, closed(result));

		result = show(c -> c.showSaveDialog(frame), ALL);
		assertEquals(text("saveDialogTitle"), chooser.dialog.getTitle());
		assertButtons(text("proceedSaveButtonText"));
		onEdt(() -> button(CANCEL).doClick());
		closed(result);

		// A text that begins like the cancel text still gets a mnemonic of its own.
		result = show(c -> c.showCustomDialog(frame, "Pick one", "Copy"), ALL);
		assertEquals("Pick one", chooser.dialog.getTitle());
		assertButtons("Copy");
		onEdt(() -> button(CANCEL).doClick());
		closed(result);
	}

	@Test
	public void clickingAFileFillsTheFieldAndProceedReturnsIt() throws Exception {
		Future<Integer> result = show(open, ALL);
		// A single click on row 2, c.txt, selects it; the field and proceed button follow the
		// selection later, hence the wait.
		click(2, 1);
		waitFor("c.txt in the field", () -> chooser.filenameField.getText().equals("c.txt")
				&& chooser.proceedButton.isEnabled());
		onEdt(() -> chooser.proceedButton.doClick());
		assertEquals(PROCEED_OPTION, closed(result));
		assertEquals(new File(dir, "c.txt"), chooser.getSelectedFile());
		assertArrayEquals(new File[] {new File(dir, "c.txt")}, chooser.getSelectedFiles());
	}

	@Test
	public void enterInTheFieldOrADoubleClickProceedsButNotOnAFolder() throws Exception {
		Future<Integer> result = show(open, ALL);
		// A double click on the folder A opens it rather than proceeding: its listing is empty and
		// the dialog stays open.
		click(0, 2);
		waitForRows(chooser.getDirectoryPane(), Collections.emptyList());
		assertEquals(new File(dir, "A"), chooser.getCurrentDirectory());
		// A full path to a file, entered while another folder is shown, is taken as the selection.
		enter(new File(dir, "D.java").getPath());
		assertEquals(PROCEED_OPTION, closed(result));
		assertEquals(new File(dir, "D.java"), chooser.getSelectedFile());

		result = show(open, ALL);
		// A double click on a file, c.txt, proceeds at once.
		click(2, 2);
		assertEquals(PROCEED_OPTION, closed(result));
		assertEquals(new File(dir, "c.txt"), chooser.getSelectedFile());
	}

	@Test
	public void multiSelectionGivesBothNamesInQuotesAndBothFiles() throws Exception {
		onEdt(() -> chooser.setMultiSelectionEnabled(true));
		Future<Integer> result = show(open, ALL);
		String shown = edt(() -> {
			// Rows 2 to 3 (c.txt and D.java) are selected through the table itself, and the field
			// is read in the same event-thread task.
			find(chooser.dialog, JTable.class).setRowSelectionInterval(2, 3);
			return chooser.filenameField.getText();
		});
		onEdt(() -> chooser.proceedButton.doClick());
		assertEquals(PROCEED_OPTION, closed(result));
		assertArrayEquals(new File[] {new File(dir, "c.txt"), new File(dir, "D.java")}, chooser.getSelectedFiles());
		assertEquals("\"c.txt\" \"D.java\"", shown);
	}

	@Test
	public void cancelEscapeAndClosingTheWindowReturnCancel() throws Exception {
		Future<Integer> result = show(open, ALL);
		// The Robot's Escape goes to the focused window, the modal dialog.
		robot.keyPress(KeyEvent.VK_ESCAPE);
		robot.keyRelease(KeyEvent.VK_ESCAPE);
		assertEquals(CANCEL_OPTION, closed(result));

		result = show(open, ALL);
		// The same event the title bar's close box sends.
		onEdt(() -> chooser.dialog.dispatchEvent(new WindowEvent(chooser.dialog, WindowEvent.WINDOW_CLOSING)));
		assertEquals(CANCEL_OPTION, closed(result));

		// A parent outside any frame, or none at all, still opens and closes the dialog.
		for (Component parent : new Component[] {new JPanel(), null}) {
			result = show(c -> c.showOpenDialog(parent), ALL);
			onEdt(() -> button(CANCEL).doClick());
			assertEquals(CANCEL_OPTION, closed(result));
		}
	}

	@Test
	public void aTypedFolderNameOpensItAndAPatternFilters() throws Exception {
		Future<Integer> result = show(open, ALL);
		// A relative folder name opens that folder, an absolute path comes back, and a wildcard
		// filters the files while the folders stay listed.
		enter("A");
		waitForRows(chooser.getDirectoryPane(), Collections.emptyList());
		enter(dir.getPath());
		waitForRows(chooser.getDirectoryPane(), ALL);
		enter("*.txt");
		waitForRows(chooser.getDirectoryPane(), Arrays.asList("A", "b", "c.txt"));
		// None of these entries ends the dialog.
		assertFalse(result.isDone());
	}

	@Test
	public void unknownNamesAreReportedAndAnEmptyFieldCannotProceed() throws Exception {
		List<Object> errors = new ArrayList<>();
		// Keeps the new value of each error event; these values are the File arrays of names that
		// could not be found.
		onEdt(() -> chooser.addPropertyChangeListener(e -> {
			if (e.getPropertyName().equals(ERROR_SELECTION)) {
				errors.add(e.getNewValue());
			}
		}));
		Future<Integer> result = show(open, ALL);
		enter("nothere.txt");
		// One known name does not make up for an unknown one.
		enter("\"c.txt\" \"gone.txt\"");
		// Proceed is enabled by any non-empty text, even the name of a file that does not exist.
		assertFalse(edt(() -> { chooser.filenameField.setText(""); return chooser.proceedButton.isEnabled(); }));
		assertTrue(edt(() -> { chooser.filenameField.setText("x"); return chooser.proceedButton.isEnabled(); }));
		assertFalse(result.isDone());
		assertEquals(2, errors.size());
		assertArrayEquals(new File[] {new File(dir, "nothere.txt")}, (File[])errors.get(0));
		assertArrayEquals(new File[] {new File(dir, "gone.txt")}, (File[])errors.get(1));

		// The save dialog takes a new name in a folder that exists, not in one that does not.
		onEdt(() -> button(CANCEL).doClick());
		closed(result);
		result = show(c -> c.showSaveDialog(frame), ALL);
		// A path through the missing folder none raises the third error; the dialog stays open.
		enter(new File(dir, "none/new.txt").getPath());
		assertEquals(3, errors.size());
		// A name that does not exist yet, in the current folder, is accepted by the save dialog.
		enter("brandnew.txt");
		assertEquals(PROCEED_OPTION, closed(result));
		assertEquals(new File(dir, "brandnew.txt"), chooser.getSelectedFile());
	}

	@Test
	public void aColumnWidthTheUserSetIsUsedAgainNextTime() throws Exception {
		Future<Integer> result = show(open, ALL);
		JTableHeader h = edt(() -> find(chooser.dialog, JTable.class).getTableHeader());
		Rectangle name = edt(() -> h.getHeaderRect(0));
		// x is the last pixel of the name column's header, where a press starts a resize rather
		// than a sort.
		int x = name.x + name.width - 1, y = name.height / 2;
		// A drag on the header edge, each step laid out before the next, as the user's would be.
		onEdt(() -> mouse(h, MouseEvent.MOUSE_PRESSED, x, y, 1));
		for (int dx = 10; dx <= 60; dx += 10) {
			// Copied into a local so the lambda can capture a value that does not change.
			int to = x + dx;
			onEdt(() -> mouse(h, MouseEvent.MOUSE_DRAGGED, to, y, 1));
		}
		onEdt(() -> mouse(h, MouseEvent.MOUSE_RELEASED, x + 60, y, 1));
		int width = edt(() -> nameColumnWidth());
		// The drag moved 60 pixels; requiring more than 40 leaves room for the table's own
		// redistribution of widths.
		assertTrue("dragged to " + width, width > name.width + 40);
		onEdt(() -> button(CANCEL).doClick());
		closed(result);

		// The columns are built anew when the view changes.
		result = show(open, ALL);
		// Switching to the list view and back to details rebuilds the columns, so the width can
		// only come from what the chooser kept.
		onEdt(() -> {
			find(chooser.dialog, ListViewButton.class).doClick();
			find(chooser.dialog, DetailsViewButton.class).doClick();
		});
		waitFor("the width again", () -> nameColumnWidth() == width && find(chooser.dialog, JTable.class).getColumnCount() == 4);
	}

	@Test
	public void aFileSetBeforeShowingIsInTheFieldAndNoResultOutlivesACancel() throws Exception {
		// Set before showing, so the dialog has to put the file's name into the field when it
		// opens.
		onEdt(() -> chooser.setSelectedFile(new File(dir, "c.txt")));
		Future<Integer> result = show(open, ALL);
		assertEquals("c.txt", edt(() -> chooser.filenameField.getText()));
		onEdt(() -> chooser.proceedButton.doClick());
		assertEquals(PROCEED_OPTION, closed(result));

		result = show(open, ALL);
		// The file chosen on the last showing is not carried into this one.
		assertEquals("", edt(() -> chooser.filenameField.getText()));
		onEdt(() -> button(CANCEL).doClick());
		assertEquals(CANCEL_OPTION, closed(result));
		// After a cancel the chooser reports no selection at all.
		assertNull(chooser.getSelectedFiles());
	}

	@Test
	public void inDirectoriesOnlyModeATypedFolderIsChosenNotOpened() throws Exception {
		// Only the folders A and b remain; the reload is awaited before the dialog is shown.
		onEdt(() -> chooser.setFileSelectionMode(DirectoryPane.DIRECTORIES_ONLY));
		waitForRows(chooser.getDirectoryPane(), Arrays.asList("A", "b"));
		Future<Integer> result = show(open, Arrays.asList("A", "b"));
		// In this mode a typed folder name is chosen and ends the dialog instead of being opened.
		enter("A");
		assertEquals(PROCEED_OPTION, closed(result));
		assertEquals(new File(dir, "A"), chooser.getSelectedFile());
	}

	/** Shows the dialog the given way and waits until its opening reload shows the rows. */
	private Future<Integer> show(Function<FileChooserDialog, Integer> how, List<String> rows) throws Exception {
		// The listener below sees the reload that showing the dialog starts.
		TableModel model = (TableModel)chooser.getDirectoryPane().getModel();
		boolean[] reloaded = new boolean[1];
		// A TableModelEvent for a change to the whole table carries Integer.MAX_VALUE as its last
		// row; the one-element array lets the lambda set the flag.
		TableModelListener l = e -> reloaded[0] |= e.getLastRow() == Integer.MAX_VALUE;
		onEdt(() -> model.addTableModelListener(l));
		CompletableFuture<Integer> result = new CompletableFuture<>();
		// Showing a modal dialog blocks until it closes, so the call is queued on the event thread
		// and its return value completes the future later.
		EventQueue.invokeLater(() -> result.complete(how.apply(chooser)));
		// Waiting for the reload as well as the window keeps rows from an earlier listing from
		// passing the row check below.
		waitFor("the dialog", () -> chooser.dialog.isShowing() && reloaded[0]);
		// Removed so listeners do not pile up over the several showings in one test.
		onEdt(() -> model.removeTableModelListener(l));
		waitForRows(chooser.getDirectoryPane(), rows);
		return result;
	}

	private int closed(Future<Integer> result) throws Exception {
		// Throws a TimeoutException if the dialog is still open after ten seconds, rather than
		// hanging the test.
		return result.get(10, TimeUnit.SECONDS);
	}

	private void enter(String text) throws Exception {
		onEdt(() -> {
			chooser.filenameField.setText(text);
			// Fires the field's action listeners as if Enter had been typed in it.
			chooser.filenameField.postActionEvent();
		});
	}

	/** Clicks (count 2: double-clicks) the row's name as AWT hands the clicks to the table. */
	private void click(int row, int count) throws Exception {
		onEdt(() -> {
			JTable t = find(chooser.dialog, JTable.class);
			Rectangle r = t.getCellRect(row, 0, true);
			// Pass n sends press, release and click with a click count of n, so a count of 2 is a
			// single click followed by a click counted as a double click.
			for (int n = 1; n <= count; n++) {
				mouse(t, MouseEvent.MOUSE_PRESSED, r.x + r.width / 2, r.y + r.height / 2, n);
				mouse(t, MouseEvent.MOUSE_RELEASED, r.x + r.width / 2, r.y + r.height / 2, n);
				mouse(t, MouseEvent.MOUSE_CLICKED, r.x + r.width / 2, r.y + r.height / 2, n);
			}
		});
	}

	/** Events, not the Robot: without a window manager a window's location on screen is unsure. */
	private static void mouse(Component c, int id, int x, int y, int count) {
		// Press and drag carry button 1's down mask so listeners see the button held; release and
		// click carry none.
		int down = (id == MouseEvent.MOUSE_PRESSED || id == MouseEvent.MOUSE_DRAGGED) ? InputEvent.BUTTON1_DOWN_MASK : 0;
		c.dispatchEvent(new MouseEvent(c, id, System.currentTimeMillis(), down, x, y, count, false, MouseEvent.BUTTON1));
	}

	/** The proceed button has the text and its first letter as mnemonic, cancel another one. */
	private void assertButtons(String proceedText) throws Exception {
		JButton proceed = chooser.proceedButton;
		assertEquals(proceedText, proceed.getText());
		// Proceed is still disabled because the field is empty when the dialog opens.
		assertFalse(proceed.isEnabled());
		// For a letter, the mnemonic's key code equals its upper-case character, so "Copy" must
		// give C.
		assertEquals(Character.toUpperCase(proceedText.charAt(0)), proceed.getMnemonic());
		int cancel = edt(() -> button(CANCEL).getMnemonic());
		// Cancel must have a mnemonic of its own, different from the one proceed got.
		assertTrue(cancel != 0 && cancel != proceed.getMnemonic());
	}

	private int nameColumnWidth() {
		return find(chooser.dialog, JTable.class).getColumnModel().getColumn(0).getWidth();
	}

	private JButton button(String label) {
		// Searches the dialog's whole tree; returns null if no button has exactly this text.
		for (JButton b : findAll(chooser.dialog, JButton.class)) {
			if (label.equals(b.getText())) {
				return b;
			}
		}
		return null;
	}

	private static String text(String key) {
		return LocalizedStringTable.getString("FileChooserDialog." + key);
	}

	private static <T> T find(Container c, Class<T> type) {
		List<T> all = findAll(c, type);
		// The first match in the depth-first order that findAll builds, or null if none.
		return all.isEmpty() ? null : all.get(0);
	}

	private static <T> List<T> findAll(Container c, Class<T> type) {
		List<T> found = new ArrayList<>();
		// Children come in getComponents order, each followed by its own matches, so nested
		// components are included.
		for (Component k : c.getComponents()) {
			if (type.isInstance(k)) {
				found.add(type.cast(k));
			}
			if (k instanceof Container) {
				found.addAll(findAll((Container)k, type));
			}
		}
		return found;
	}
}
