package com.valbevan.examples;

import com.valbevan.dirpane.TableDirectoryPane;
import com.valbevan.dirpane.TreeDirectoryPane;
import com.valbevan.dirpane.filechooser.FileChooserDialog;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.SwingUtilities;

/**
 * Shows a tree pane and a table pane, the table following the tree as
 * its slave, each with the components it hands out, and a button that
 * opens the file chooser dialog.
 * Usage: DirectoryPaneExample [directory] (the user's home by default).
 */
public class DirectoryPaneExample {

	public static void main(final String[] args) {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				final String dir = (args.length > 0) ? new File(args[0]).getAbsolutePath()
						: System.getProperty("user.home");
				final JFrame frame = new JFrame("DirectoryPane Example");

				TreeDirectoryPane tree = new TreeDirectoryPane(dir);
				TableDirectoryPane table = new TableDirectoryPane(dir);
				tree.addSlave(table);

				JPanel treeBar = new JPanel(new FlowLayout(FlowLayout.LEFT));
				add(treeBar, new JComponent[] {tree.getGoUpButton(), tree.getGoHomeButton(),
					tree.getNewFolderButton(), tree.getDirectoryComboBox(), tree.getDirectoryHistoryComboBox(),
					tree.getFilterComboBox(), tree.getPatternSearchField(), tree.getFilenameField()});
				// One of the two view buttons is pressed at a time, as in the file chooser dialog.
				JToggleButton list = table.getListViewButton(), details = table.getDetailsViewButton();
				ButtonGroup views = new ButtonGroup();
				views.add(list);
				views.add(details);
				JPanel tableBar = new JPanel(new FlowLayout(FlowLayout.LEFT));
				add(tableBar, new JComponent[] {table.getGoUpButton(), table.getGoHomeButton(),
					table.getNewFolderButton(), list, details,
					table.getDirectoryComboBox(), table.getDirectoryHistoryComboBox(),
					table.getFilterComboBox(), table.getPatternSearchField(), table.getFilenameField()});

				JPanel panes = new JPanel(new GridLayout(2, 1));
				panes.add(withBar(treeBar, tree));
				panes.add(withBar(tableBar, table));

				JButton open = new JButton("Open File...");
				open.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						FileChooserDialog chooser = new FileChooserDialog(dir);
						System.out.println("Returned: " + chooser.showOpenDialog(frame));
						File[] files = chooser.getSelectedFiles();
						for (int i = 0; files != null && i < files.length; i++) {
							System.out.println("Selected: " + files[i]);
						}
					}
				});

				frame.getContentPane().add(panes, BorderLayout.CENTER);
				frame.getContentPane().add(open, BorderLayout.SOUTH);
				frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
				frame.setSize(1400, 600);
				frame.setVisible(true);
			}
		});
	}

	private static void add(JPanel bar, JComponent[] components) {
		for (int i = 0; i < components.length; i++) {
			// A FlowLayout gives a text field only its width with 0 columns.
			if (components[i] instanceof JTextField) {
				((JTextField)components[i]).setColumns(8);
			}
			bar.add(components[i]);
		}
	}

	private static JPanel withBar(JPanel bar, JComponent pane) {
		JPanel panel = new JPanel(new BorderLayout());
		panel.add(bar, BorderLayout.NORTH);
		panel.add(pane, BorderLayout.CENTER);
		return panel;
	}
}
