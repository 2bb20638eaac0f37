/*
 * Static factory methods, each of which constructs one component from the comp package bound to
 * the pane passed in. Each returns the component typed only as a Swing JButton, JToggleButton,
 * JComboBox or JTextField. The list and details view buttons and the table filename field need a
 * TableDirectoryPane. The tree directory combo box and the tree filename field need a
 * TreeDirectoryPane; the rest accept any DirectoryPane. No state is kept, and every call creates a
 * new instance.
 */
package com.valbevan.dirpane;

import com.valbevan.dirpane.comp.DetailsViewButton;
import com.valbevan.dirpane.comp.DirectoryComboBox;
import com.valbevan.dirpane.comp.DirectoryHistoryComboBox;
import com.valbevan.dirpane.comp.FilterComboBox;
import com.valbevan.dirpane.comp.GoHomeButton;
import com.valbevan.dirpane.comp.GoUpButton;
import com.valbevan.dirpane.comp.ListViewButton;
import com.valbevan.dirpane.comp.NewFolderButton;
import com.valbevan.dirpane.comp.PatternSearchField;
import com.valbevan.dirpane.comp.TableFilenameField;
import com.valbevan.dirpane.comp.TreeDirectoryComboBox;
import com.valbevan.dirpane.comp.TreeFilenameField;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JTextField;
import javax.swing.JToggleButton;

public class ExportComponentsFactory
{
  public static JButton createGoUpButton(DirectoryPane dirpane)
  {
    return new GoUpButton(dirpane);
  }

  public static JButton createGoHomeButton(DirectoryPane dirpane)
  {
    return new GoHomeButton(dirpane);
  }

  public static JButton createNewFolderButton(DirectoryPane dirpane)
  {
    return new NewFolderButton(dirpane);
  }

  /**
   * Returned as a toggle button, like the details view button below; both take the table pane.
   */
  public static JToggleButton createListViewButton(TableDirectoryPane tabledirpane)
  {
    return new ListViewButton(tabledirpane);
  }

  public static JToggleButton createDetailsViewButton(TableDirectoryPane tabledirpane)
  {
    return new DetailsViewButton(tabledirpane);
  }

  public static JComboBox createDirectoryComboBox(DirectoryPane dirpane)
  {
    return new DirectoryComboBox(dirpane);
  }

  /**
   * Tree variant of the directory combo box above; it requires a TreeDirectoryPane rather than any
   * DirectoryPane.
   */
  public static JComboBox createTreeDirectoryComboBox(TreeDirectoryPane treedirpane)
  {
    return new TreeDirectoryComboBox(treedirpane);
  }

  public static JComboBox createDirectoryHistoryComboBox(DirectoryPane dirpane)
  {
    return new DirectoryHistoryComboBox(dirpane);
  }

  public static JComboBox createFilterComboBox(DirectoryPane dirpane)
  {
    return new FilterComboBox(dirpane);
  }

  public static JTextField createTableFilenameField(TableDirectoryPane tabledirpane)
  {
    return new TableFilenameField(tabledirpane);
  }

  public static JTextField createTreeFilenameField(TreeDirectoryPane treedirpane)
  {
    return new TreeFilenameField(treedirpane);
  }

  public static JTextField createPatternSearchField(DirectoryPane dirpane)
  {
    return new PatternSearchField(dirpane);
  }
}
