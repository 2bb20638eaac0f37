/*
 * Builds and runs a modal file chooser around a TableDirectoryPane. The pane supplies the listing,
 * the navigation buttons, the filename field and the filter combo, and this class lays them out in
 * a JDialog together with proceed and cancel buttons. Callers configure it through setters, most
 * of which forward straight to the pane, and then call a show method. That method blocks until
 * proceedSelection or cancelSelection disposes the dialog. Each show rebuilds the dialog and its
 * mnemonics from the current texts and flags. Outcomes reach listeners both as action events and
 * as property changes named by the selection constants, each carrying a File array.
 */
package com.valbevan.dirpane.filechooser;

import com.valbevan.dirpane.DefaultFileSorter;
import com.valbevan.dirpane.DirectoryPane;
import com.valbevan.dirpane.FileFilter;
import com.valbevan.dirpane.FileSorter;
import com.valbevan.dirpane.FileSystem;
import com.valbevan.dirpane.FileView;
import com.valbevan.dirpane.PatternSearcher;
import com.valbevan.dirpane.TableDirectoryPane;
import com.valbevan.dirpane.comp.FilterComboBox;
import com.valbevan.dirpane.comp.TableFilenameField;
import com.valbevan.dirpane.resources.LocalizedStringTable;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JToggleButton;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.EventListenerList;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.SwingPropertyChangeSupport;
import javax.swing.table.TableColumn;

public class FileChooserDialog {

  /**
   * Holds the listeners added through addActionListener; fireActionPerformed walks it on proceed
   * and cancel.
   */
  protected EventListenerList listenerList = new EventListenerList();

  public static int PREF_WIDTH = 400;
  public static int PREF_HEIGHT = 125;
  /**
   * Built once when the class loads, so a later change to PREF_WIDTH or PREF_HEIGHT does not
   * change PREF_SIZE; the MIN and MAX pairs behave the same way.
   */
  public static Dimension PREF_SIZE = new Dimension(PREF_WIDTH, PREF_HEIGHT);

  public static int MIN_WIDTH = 300;
  public static int MIN_HEIGHT = 100;
  public static Dimension MIN_SIZE = new Dimension(MIN_WIDTH, MIN_HEIGHT);

  public static int MAX_WIDTH = 500;
  public static int MAX_HEIGHT = 300;
  public static Dimension MAX_SIZE = new Dimension(MAX_WIDTH, MAX_HEIGHT);


  /**
   * Sizes for the rigid areas that space the panels: the 05 and 10 suffixes give the gap in
   * pixels, horizontal or vertical.
   */
  protected static final Dimension hstrut05 = new Dimension(5, 1);
  protected static final Dimension hstrut10 = new Dimension(10, 1);
  protected static final Dimension vstrut05 = new Dimension(1, 5);
  protected static final Dimension vstrut10 = new Dimension(1, 10);


  public static final Point DEFAULT_RELATIVE_LOCATION_OFFSET = new Point(20, 20);


  /**
   * Each selection constant serves as a button action command, as the command of the fired action
   * event and as the name of the fired property change.
   */
  public static final String CANCEL_SELECTION = "CancelSelection";

  public static final String PROCEED_SELECTION = "ProceedSelection";

  public static final String ERROR_SELECTION = "ErrorSelection";

  public static final String NO_SELECTION = "NoSelection";


  /**
   * Values returned by the show methods through returnValue.
   */
  public static final int CANCEL_OPTION = 1;
  public static final int PROCEED_OPTION = 0;
  public static final int ERROR_OPTION = -1;


  /**
   * Filled from the string table by localizeStrings, which the constructor calls.
   */
  private String openDialogTitle;
  private String saveDialogTitle;


  private String proceedOpenButtonText;
  private String proceedSaveButtonText;
  // True while a save dialog shows: it may name a file that does not exist yet.
  private boolean saveDialog;
  private String cancelButtonText;
  private String lookinLabelText;
  private String filenameLabelText;
  private String filterLabelText;

  /**
   * These three flags are read by createNavigationPanel, so a change takes effect at the next
   * show.
   */
  private boolean showGoHomeButton = true;

  private boolean showNewFolderButton = true;

  private boolean showViewModeButtons = true;

  /**
   * The Frame that owns the current dialog. It is found again on every show and validated after
   * the dialog is disposed.
   */
  protected Frame dialogParent = null;

  /**
   * Set by the show methods. showCustomDialog(Component) keeps any earlier value, so after a save
   * dialog it reuses the save text unless a setter changes it.
   */
  protected String dialogTitle = null;

  protected String proceedButtonText = null;

  /**
   * Computed by createMnemonics on every show. The panel builders call charValue on these, so each
   * must be non-null by the time the panels are built.
   */
  protected Character proceedButtonMnemonic = null;
  protected Character cancelButtonMnemonic = null;
  protected Character lookinMnemonic = null;
  protected Character filenameMnemonic = null;
  protected Character filterMnemonic = null;
  // Set through the mnemonic setters; createMnemonics keeps them on every show.
  private Character chosenProceedMnemonic = null;
  private Character chosenCancelMnemonic = null;

  protected Point relativeLocationOffset = DEFAULT_RELATIVE_LOCATION_OFFSET;


  /**
   * Written by closeDialogAfterProceed or cancelSelection before the modal show returns it.
   */
  protected int returnValue = ERROR_OPTION;


  /**
   * A fresh JDialog is made on each show. createActionPanel needs it to exist, because it installs
   * the default button on its root pane.
   */
  protected JDialog dialog = null;

  protected JComponent accessory = null;

  protected JPanel additionalActionPanel = null;

  protected TableDirectoryPane directoryPane = null;

  protected JButton proceedButton = null;

  /**
   * Taken from the pane in createActionPanel, so it is null until the first show builds the
   * panels.
   */
  protected TableFilenameField filenameField = null;

  /**
   * Files to preselect in the filename field at the next show. Proceed and cancel clear it.
   */
  protected File[] filesToSelect = null;

  protected File[] selectedFiles = null;

  /**
   * Every character of this string acts as a delimiter for the StringTokenizer in
   * proceedSelection. With the default quote, the text "a.txt" "b.txt" (each name in quotes)
   * splits into a.txt, a blank and b.txt; the blank trims to empty and is skipped.
   */
  protected String multipleFileDelimiter = "\"";


  /**
   * Created on the first addPropertyChangeListener call; until then firePropertyChange does
   * nothing.
   */
  private SwingPropertyChangeSupport changeSupport;

  /**
   * The location the pane moves to when the dialog window opens; DialogListener.windowOpened
   * applies it.
   */
  protected String locationToSet = null;


  public FileChooserDialog() {
    this(null);
  }

  /**
   * Builds the pane right away but only records initDir, which is applied when the window opens.
   */
  public FileChooserDialog(String initDir) {



    directoryPane = createDirectoryPane(initDir);
    locationToSet = initDir;

    localizeStrings();
  }


  /**
   * Attaches the listeners this class depends on: the column-width cache updater and the
   * double-click handler. Overriding code that builds its own pane must add them itself to keep
   * that behaviour.
   */
  protected TableDirectoryPane createDirectoryPane(String initDir) {
    TableDirectoryPane pane = new TableDirectoryPane(initDir);
    pane.addColumnWidthListener(new ColumnWatcher());
    pane.addActionListener(new DoubleClickListener());
    pane.setPreferredSize(PREF_SIZE);
    pane.setMinimumSize(MIN_SIZE);
    pane.setMaximumSize(MAX_SIZE);

    return pane;
  }


  private void localizeStrings() {
    openDialogTitle = LocalizedStringTable.getString("FileChooserDialog.openDialogTitle");
    saveDialogTitle = LocalizedStringTable.getString("FileChooserDialog.saveDialogTitle");

    proceedOpenButtonText = LocalizedStringTable.getString("FileChooserDialog.proceedOpenButtonText");
    proceedSaveButtonText = LocalizedStringTable.getString("FileChooserDialog.proceedSaveButtonText");
    cancelButtonText = LocalizedStringTable.getString("FileChooserDialog.cancelButtonText");
    lookinLabelText = LocalizedStringTable.getString("FileChooserDialog.lookinLabelText");
    filenameLabelText = LocalizedStringTable.getString("FileChooserDialog.filenameLabelText");
    filterLabelText = LocalizedStringTable.getString("FileChooserDialog.filterLabelText");
  }


  // Escape cancels the dialog
  private void registerEscapeKeyToCancel(JComponent c) {
    // Registered on the root pane with WHEN_ANCESTOR_OF_FOCUSED_COMPONENT, so Escape works
    // whichever child has the focus.
    c.registerKeyboardAction(new AbstractAction() {
                              public void actionPerformed(ActionEvent e) {
                                cancelSelection();
                              }
                         }, KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
  }



  public int showOpenDialog(Component parent) {
    dialogTitle = openDialogTitle;
    proceedButtonText = proceedOpenButtonText;

    return showDialog(parent);
  }

  /**
   * The flag stays set only for the length of this show; showDialog clears it once the modal
   * dialog returns.
   */
  public int showSaveDialog(Component parent) {
    dialogTitle = saveDialogTitle;
    proceedButtonText = proceedSaveButtonText;
    saveDialog = true;

    return showDialog(parent);
  }

  /**
   * Falls back to the open texts only when no title or button text has been set yet.
   */
  public int showCustomDialog(Component parent) {
    if (dialogTitle == null) {
      dialogTitle = openDialogTitle;
    }
    if (proceedButtonText == null) {
      proceedButtonText = proceedOpenButtonText;
    }

    return showDialog(parent);
  }

  public int showCustomDialog(Component parent, String dialogTitle,
                                                String proceedButtonText) {
    this.dialogTitle = dialogTitle;
    this.proceedButtonText = proceedButtonText;

    return showDialog(parent);
  }


  /**
   * The order matters. Mnemonics must exist before the panels read them, and the dialog must exist
   * before createDialogContent sets its default button. show() blocks because the dialog is modal,
   * and it returns once proceed or cancel has disposed it and set returnValue.
   */
  protected int showDialog(Component parent) {

    createMnemonics();


    // A parent that is not itself a Frame is replaced by the Frame that contains it, if there is
    // one.
    dialogParent = (parent instanceof java.awt.Frame) ?
                        (java.awt.Frame)parent :
                          (java.awt.Frame)SwingUtilities.getAncestorOfClass(Frame.class, parent);
    dialog = new JDialog(dialogParent, dialogTitle, true);
    // DO_NOTHING_ON_CLOSE routes the close box through DialogListener.windowClosing, so closing
    // the window still counts as a cancel and sets returnValue.
    dialog.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
    dialog.addWindowListener(new DialogListener(this));

    Container contentPane = dialog.getContentPane();
    contentPane.add(createDialogContent(), BorderLayout.CENTER);

    registerEscapeKeyToCancel(dialog.getRootPane());

    // Clears the previous result, so getSelectedFiles reflects only this show.
    selectedFiles = null;

    dialog.pack();
    // Placed after pack, once the dialog size is known.
    dialog.setLocation(getRelativeLocation(parent));
    dialog.show();
    saveDialog = false;

    return returnValue;
  }


  public String getMultipleFileDelimiter() {
    return multipleFileDelimiter;
  }


  /**
   * Read at the next show, when it is handed to the filename field, and on each proceedSelection
   * call.
   */
  public void setMultipleFileDelimiter(String delimiter) {
    multipleFileDelimiter = delimiter;
  }


  /**
   * The dialog sits at the parent's location plus the offset. A parent at (100,50) with the
   * default offset puts the dialog at (120,70); without a parent it sits at the offset.
   */
  protected Point getRelativeLocation(Component parent) {
    Point p = (parent != null) ? parent.getLocation() : new Point();

    return new Point((p.x + relativeLocationOffset.x),
                     (p.y + relativeLocationOffset.y) );
  }


  /**
   * Null restores DEFAULT_RELATIVE_LOCATION_OFFSET; the size setters below treat null in the same
   * way with their own defaults.
   */
  public void setRelativeLocationOffset(Point offset) {
    if (offset == null) {
      offset = DEFAULT_RELATIVE_LOCATION_OFFSET;
    }
    relativeLocationOffset = offset;
  }


  public void setMinimumSize(Dimension minSize) {
    if (minSize == null) {
      minSize = MIN_SIZE;
    }
    directoryPane.setMinimumSize(minSize);
  }


  public void setMaximumSize(Dimension maxSize) {
    if (maxSize == null) {
      maxSize = MAX_SIZE;
    }
    directoryPane.setMaximumSize(maxSize);
  }


  public void setPreferredSize(Dimension prefSize) {
    if (prefSize == null) {
      prefSize = PREF_SIZE;
    }

    directoryPane.setPreferredSize(prefSize);
  }


  public void setShowGoHomeButton(boolean show) {
    showGoHomeButton = show;
  }


  public void setShowNewFolderButton(boolean show) {
    showNewFolderButton = show;
  }


  public void setShowViewModeButtons(boolean show) {
    showViewModeButtons = show;
  }


  /**
   * The navigation row goes north, the pane and accessory in the centre, and the action rows plus
   * the optional additional panel south, followed by a bottom gap.
   */
  protected JPanel createDialogContent() {

    JPanel retVal = new JPanel(new BorderLayout(2, 5));

    JPanel northPanel = new JPanel();
    northPanel.setLayout(new BoxLayout(northPanel, BoxLayout.Y_AXIS));

    JPanel southPanel = new JPanel();
    southPanel.setLayout(new BoxLayout(southPanel, BoxLayout.Y_AXIS));


    JPanel navigationPanel = createNavigationPanel();
    JPanel directoryPanePanel = createDirectoryPanePanel();
    JPanel actionPanel = createActionPanel();


    northPanel.add(Box.createRigidArea(vstrut05));
    northPanel.add(navigationPanel);

    southPanel.add(actionPanel);
    // The additional panel sits below the standard action rows, set apart by a vertical gap.
    if (additionalActionPanel != null) {
      southPanel.add(Box.createRigidArea(vstrut10));
      southPanel.add(additionalActionPanel);
    }
    southPanel.add(Box.createRigidArea(vstrut10));


    retVal.add(southPanel, BorderLayout.SOUTH);
    retVal.add(directoryPanePanel, BorderLayout.CENTER);
    retVal.add(northPanel, BorderLayout.NORTH);


    return retVal;
  }


  /**
   * Wraps the pane with a five-pixel margin on each side; an accessory, if set, sits to the east
   * of the pane.
   */
  protected JPanel createDirectoryPanePanel() {
    JPanel retVal = new JPanel();
    retVal.setLayout(new BoxLayout(retVal, BoxLayout.X_AXIS));

    retVal.add(Box.createRigidArea(hstrut05));
    JPanel subPanel = new JPanel(new BorderLayout());
    subPanel.add(directoryPane, BorderLayout.CENTER);

    if (accessory != null) {
      subPanel.add(accessory, BorderLayout.EAST);
    }
    retVal.add(subPanel);
    retVal.add(Box.createRigidArea(hstrut05));

    return retVal;
  }


  /**
   * The buttons and combo belong to the pane. This method only adds tooltips, builds the label and
   * arranges them in one row, leaving out the optional buttons whose flags are off.
   */
  protected JPanel createNavigationPanel() {
    JComboBox directoryComboBox = directoryPane.getDirectoryComboBox();
    JLabel lookinLabel = new JLabel(lookinLabelText);
    // lookinMnemonic is set by createMnemonics only if the look-in text holds a character that
    // differs from both button mnemonics.
    lookinLabel.setDisplayedMnemonic(lookinMnemonic.charValue());
    lookinLabel.setLabelFor(directoryComboBox);


    JToggleButton detailsViewButton = directoryPane.getDetailsViewButton();
    String detailsViewTip = LocalizedStringTable.getString("FileChooserDialog.detailsViewTip");
    detailsViewButton.setToolTipText(detailsViewTip);

    JToggleButton listViewButton = directoryPane.getListViewButton();
    String listViewTip = LocalizedStringTable.getString("FileChooserDialog.listViewTip");
    listViewButton.setToolTipText(listViewTip);


    JButton goUpButton = directoryPane.getGoUpButton();
    String goUpTip = LocalizedStringTable.getString("FileChooserDialog.goUpTip");
    goUpButton.setToolTipText(goUpTip);


    JButton goHomeButton = directoryPane.getGoHomeButton();
    String goHomeTip = LocalizedStringTable.getString("FileChooserDialog.goHomeTip");
    goHomeButton.setToolTipText(goHomeTip);


    JButton newFolderButton = directoryPane.getNewFolderButton();
    String newFolderTip = LocalizedStringTable.getString("FileChooserDialog.newFolderTip");
    newFolderButton.setToolTipText(newFolderTip);


    // The group makes the list and details toggles mutually exclusive.
    ButtonGroup bg = new ButtonGroup();
    bg.add(listViewButton);
    bg.add(detailsViewButton);


    JPanel retVal = new JPanel();
    retVal.setLayout(new BoxLayout(retVal, BoxLayout.X_AXIS));

    retVal.add(Box.createRigidArea(hstrut05));

    retVal.add(lookinLabel);
    retVal.add(Box.createRigidArea(hstrut10));

    retVal.add(directoryComboBox);
    // The glue pushes the navigation buttons to the right edge of the row.
    retVal.add(Box.createHorizontalGlue());

    retVal.add(goUpButton);

    if (showGoHomeButton) {
      retVal.add(Box.createRigidArea(hstrut10));
      retVal.add(goHomeButton);
    }

    if (showNewFolderButton) {
      retVal.add(Box.createRigidArea(hstrut10));
      retVal.add(newFolderButton);
    }

    if (showViewModeButtons) {
      retVal.add(Box.createRigidArea(hstrut10));
      retVal.add(listViewButton);
      retVal.add(detailsViewButton);
    }

    retVal.add(Box.createRigidArea(hstrut05));

    return retVal;
  }


  /**
   * Lays out two grid rows: filename label, field and proceed button, then filter label, combo and
   * cancel button. It also connects the filename field to proceedSelection and to the proceed
   * button's enabled state.
   */
  protected JPanel createActionPanel() {

    filenameField = (TableFilenameField)directoryPane.getFilenameField();
    filenameField.setMultipleFileDelimiter(multipleFileDelimiter);
    // Keeps the proceed button enabled only while the field holds text.
    filenameField.getDocument().addDocumentListener(new IsSomethingSelectedListener());
    filenameField.setSelectedFiles(filesToSelect);
    filenameField.addActionListener(new FilenameFieldListener());

    FilterComboBox filterComboBox = (FilterComboBox)directoryPane.getFilterComboBox();
    JLabel filenameLabel = new JLabel(filenameLabelText);
    filenameLabel.setDisplayedMnemonic(filenameMnemonic.charValue());
    filenameLabel.setLabelFor(filenameField);
    JLabel filterLabel = new JLabel(filterLabelText);
    filterLabel.setDisplayedMnemonic(filterMnemonic.charValue());
    filterLabel.setLabelFor(filterComboBox);

    ActionListener buttonListener = new ButtonActionListener();
    proceedButton = new JButton(proceedButtonText);
    proceedButton.setActionCommand(PROCEED_SELECTION);
    proceedButton.addActionListener(buttonListener);
    proceedButton.setMnemonic(proceedButtonMnemonic.charValue());
    // Matches the enabled state to the text that the preselection put in just above.
    proceedButton.setEnabled(isSomethingSelected());

    // Enter in the dialog then presses proceed.
    dialog.getRootPane().setDefaultButton(proceedButton);

    JButton cancelButton = new JButton(cancelButtonText);
    cancelButton.setActionCommand(CANCEL_SELECTION);
    cancelButton.addActionListener(buttonListener);
    cancelButton.setMnemonic(cancelButtonMnemonic.charValue());

    JPanel retVal = new JPanel(new GridBagLayout());

    // One constraints object is reused for every cell. weightx is set back to 0 after each field,
    // so only the field and the combo take extra width.
    GridBagConstraints c = new GridBagConstraints();
    c.fill = GridBagConstraints.HORIZONTAL;
    c.anchor = GridBagConstraints.WEST;
    c.gridx = 0;
    c.gridy = 0;
    // The bottom inset of 5 separates the first row from the second; the second row has none.
    c.insets = new Insets(0, 5, 5, 5);
      retVal.add(filenameLabel, c);
      c.gridx = 1;
      c.weightx = 1.0;
      retVal.add(filenameField, c);
      c.weightx = 0.0;
      c.gridx = 2;
      retVal.add(proceedButton, c);
    c.gridx = 0;
    c.gridy = 1;
    c.insets = new Insets(0, 5, 0, 5);
      retVal.add(filterLabel, c);
      c.gridx = 1;
      c.weightx = 1.0;
      retVal.add(filterComboBox, c);
      c.weightx = 0.0;
      c.gridx = 2;
      retVal.add(cancelButton, c);

    return retVal;
  }


  // Each mnemonic is the first character of its text not already taken by an earlier one, unless
  // a setter chose it
  protected void createMnemonics() {
    // Throws if the proceed text is empty and no proceed mnemonic was set.
    proceedButtonMnemonic = (chosenProceedMnemonic != null) ? chosenProceedMnemonic
                              : new Character(Character.toLowerCase(proceedButtonText.charAt(0)));
    // Worked example with the texts Open, Cancel, Look in, File name and Files of type. Proceed
    // gets o, cancel gets c, look-in gets l and filename gets f. Filter skips its f, which
    // filename holds, and takes i.
    char[] charArray = cancelButtonText.toLowerCase().toCharArray();

    for (int i=0; i<charArray.length; i++) {
      if (charArray[i] != proceedButtonMnemonic.charValue()) {
        cancelButtonMnemonic = new Character(charArray[i]);
        break;
      }
    }
    // The loop above still runs, but a chosen cancel mnemonic replaces its result. If no character
    // qualifies, the field keeps its value from the previous show, which is null on the first
    // show.
    if (chosenCancelMnemonic != null) {
      cancelButtonMnemonic = chosenCancelMnemonic;
    }

    charArray = lookinLabelText.toLowerCase().toCharArray();

    for (int i=0; i<charArray.length; i++) {
      if (charArray[i] != proceedButtonMnemonic.charValue() &&
          charArray[i] != cancelButtonMnemonic.charValue() ) {
        lookinMnemonic = new Character(charArray[i]);
        break;
      }
    }

    charArray = filenameLabelText.toLowerCase().toCharArray();

    for (int i=0; i<charArray.length; i++) {
      if (charArray[i] != proceedButtonMnemonic.charValue() &&
          charArray[i] != cancelButtonMnemonic.charValue() &&
          charArray[i] != lookinMnemonic.charValue() ) {
        filenameMnemonic = new Character(charArray[i]);
        break;
      }
    }

    charArray = filterLabelText.toLowerCase().toCharArray();

    for (int i=0; i<charArray.length; i++) {
      if (charArray[i] != proceedButtonMnemonic.charValue() &&
          charArray[i] != cancelButtonMnemonic.charValue() &&
          charArray[i] != lookinMnemonic.charValue() &&
          charArray[i] != filenameMnemonic.charValue() ) {
        filterMnemonic = new Character(charArray[i]);
        break;
      }
    }

  }


  /**
   * Only checks for non-empty text, so whitespace or a name that does not exist still enables
   * proceed.
   */
  protected boolean isSomethingSelected() {
    return (filenameField.getText().length() > 0);
  }


  public TableDirectoryPane getDirectoryPane() {
    return directoryPane;
  }


  /**
   * The new pane does not receive the column-width and double-click listeners or the default sizes
   * that createDirectoryPane sets.
   */
  public void setDirectoryPane(TableDirectoryPane directoryPane) {
    if ( directoryPane == null ) {
      throw new IllegalArgumentException("FileChooserDialog can not have a null directoryPane.");
    }

    if (! (directoryPane instanceof TableDirectoryPane)) {
      throw new IllegalArgumentException("Wrong DirectoryPane type: FileChooserDialog only accepts a TableDirectoryPane");
    }

    this.directoryPane = directoryPane;
  }


  public void setAdditionalActionPanel(JPanel panel) {
    additionalActionPanel = panel;
  }


  public JPanel getAdditionalActionPanel() {
    return additionalActionPanel;
  }


  public void setAccessoryComponent(JComponent accessory) {
    this.accessory = accessory;
  }


  public JComponent getAccessoryComponent() {
    return accessory;
  }


  public void clearSelection() {
    filesToSelect = null;
    selectedFiles = null;
  }


  /**
   * Applied to the filename field when the dialog is next shown.
   */
  public void setSelectedFiles(File[] files) {
    filesToSelect = files;
  }


  public void setSelectedFile(File f) {
    if (f != null) {

      filesToSelect = new File[] {f};

    } else {
      filesToSelect = null;
    }
  }


  /**
   * Null until a proceed succeeds or finds a valid name, and reset to null at the start of each
   * show.
   */
  public File[] getSelectedFiles() {
    return selectedFiles;
  }


  /**
   * Returns the last of the chosen files. Calling it while selectedFiles is null throws a
   * NullPointerException, and an empty array throws an index exception.
   */
  public File getSelectedFile () {
    return selectedFiles[(selectedFiles.length - 1)];
  }


  /**
   * Outcomes: an empty field fires NO_SELECTION, and a wildcard installs a pattern filter. A
   * directory is entered unless in DIRECTORIES_ONLY mode. Otherwise the dialog closes only when
   * every token resolved and at least one did; if not, ERROR_SELECTION carries the failures. In
   * the save dialog a name that does not exist yet resolves when its directory exists.
   */
  public void proceedSelection() {
    String filenames = filenameField.getText();

    if(filenames.equals("")) {
      // The dialog stays open; listeners get an empty array.
      firePropertyChange(NO_SELECTION, null, new File[0]);
      return;
    }

    // A wildcard in the field filters the listing instead of selecting
    if(filenames.indexOf('*') > -1) {
      // The whole text becomes the pattern, even if it holds several delimited names.
      directoryPane.setFileFilter(new PatternSearcher(directoryPane.getModel(), filenames));
      return;
    }

    Vector notvalid = new Vector();
    Vector valid    = new Vector();

    // Names that fail to resolve are collected rather than stopping the loop, so a single
    // ERROR_SELECTION can report all of them.
    StringTokenizer st = new StringTokenizer(filenames, multipleFileDelimiter);
    while(st.hasMoreTokens()) {

      String filename = st.nextToken().trim();

      // Empty tokens come from adjacent delimiters or blank text between them, as with the space
      // between two quoted names.
      if(filename.length() == 0) {
        continue;
      }

      // A name with a separator is resolved from the text alone; a name without one is resolved
      // against the current directory.
      if(filename.indexOf(directoryPane.getFileSeparator()) > -1) {
        File f = directoryPane.createFileObject(filename);

        // In DIRECTORIES_ONLY only traversable entries are valid, and they are collected, not
        // entered.
        if(directoryPane.getFileSelectionMode() == DirectoryPane.DIRECTORIES_ONLY) {
          if(directoryPane.isTraversable(f)) {
            valid.addElement(f);
          }
          else {
            notvalid.addElement(f);
            }
        }
        else {
          if(directoryPane.isTraversable(f)) {
            // In the other modes, the first token that is a directory moves the pane there and
            // returns at once. Later tokens are dropped and no event fires.
            directoryPane.setCurrentDirectory(f.getPath());
            return;
          }
          if(directoryPane.doesFileExist(f) || (saveDialog && f.getParent() != null
              && directoryPane.isTraversable(directoryPane.getParentDirectory(f)))) {
            valid.addElement(f);
          }
          else {
            notvalid.addElement(f);
          }
        }
      } else {
        File f = directoryPane.createFileObject(directoryPane.getCurrentDirectory(), filename);
        if(directoryPane.getFileSelectionMode() == DirectoryPane.DIRECTORIES_ONLY) {
          if(directoryPane.isTraversable(f)) {
            valid.addElement(f);
          }
          else {
            notvalid.addElement(f);
            }
        }
        else {
          if(directoryPane.isTraversable(f)) {
            directoryPane.setCurrentDirectory(f.getPath());
            return;
          }
          // A name without a separator is in the current directory, which exists.
          if(directoryPane.doesFileExist(f) || saveDialog) {
            valid.addElement(f);
          }
          else {
            notvalid.addElement(f);
          }
        }
      }
    }

    // At this point both lists are complete; they are copied into arrays for the result and for
    // the event.
    selectedFiles = new File[valid.size()];
    valid.copyInto(selectedFiles);

    File[] errorFiles = new File[notvalid.size()];
    notvalid.copyInto(errorFiles);

    // Example: a.txt exists and b.txt does not. valid holds one file and notvalid one, so
    // ERROR_SELECTION fires with [b.txt] and the dialog stays open, while selectedFiles still
    // holds [a.txt].
    if(selectedFiles.length > 0 && errorFiles.length == 0) {
      closeDialogAfterProceed();
    } else {
      firePropertyChange(ERROR_SELECTION, null, errorFiles);
    }
  }


  /**
   * returnValue is set before dispose, so the blocked show call returns PROCEED_OPTION. Listeners
   * are notified only after the dialog has closed.
   */
  private void closeDialogAfterProceed() {
    returnValue = PROCEED_OPTION;

    if (dialog != null) {
      dialog.dispose();
      if (dialogParent != null) {
        dialogParent.validate();
      }
    }

    // Clears both the pane selection and the preselection so the next show starts empty;
    // selectedFiles is kept for the getters.
    directoryPane.clearSelection();
    filesToSelect = null;

    fireActionPerformed(PROCEED_SELECTION);
    firePropertyChange(PROCEED_SELECTION, null, selectedFiles);
  }


  /**
   * Follows the same order as a proceed, but the property change carries an empty array.
   */
  public void cancelSelection() {
    returnValue = CANCEL_OPTION;

    if (dialog != null) {
      dialog.dispose();
      if (dialogParent != null) {
        dialogParent.validate();
      }
    }

    directoryPane.clearSelection();
    filesToSelect = null;

    fireActionPerformed(CANCEL_SELECTION);
    firePropertyChange(CANCEL_SELECTION, null, new File[0]);
  }






  public void setDialogTitle(String title) {
    this.dialogTitle = title;
  }


  public void setLookinLabelText(String text) {
    this.lookinLabelText = text;
  }


  public void setFilenameLabelText(String text) {
    this.filenameLabelText = text;
  }


  public void setFilterLabelText(String text) {
    this.filterLabelText = text;
  }


  public void setProceedButtonText(String text) {
    proceedButtonText = text;
  }


  public void setCancelButtonText(String text) {
    cancelButtonText = text;
  }


  /**
   * Lower-cased so it compares equal to the lower-cased texts in createMnemonics.
   */
  public void setProceedButtonMnemonic(char c) {
    chosenProceedMnemonic = new Character(Character.toLowerCase(c));
  }


  public void setCancelButtonMnemonic(char c) {
    chosenCancelMnemonic = new Character(Character.toLowerCase(c));
  }


  public File getCurrentDirectory() {
    return directoryPane.getCurrentDirectory();
  }

  public String getCurrentLocation() {
    return directoryPane.getCurrentLocation();
  }

  public String getUserLocation() {
    return directoryPane.getUserLocation();
  }

  /**
   * Only recorded; the pane moves there when the dialog next opens.
   */
  public void setCurrentLocation(String dir) {
    locationToSet = dir;
  }


  /**
   * Unlike setCurrentLocation, this goes to the pane at once.
   */
  public void setUserLocation(String dir) {
    directoryPane.setUserLocation(dir);
  }




  public void setAutoRefreshing(boolean refresh) {
    directoryPane.setAutoRefreshing(refresh);
  }


  public void setFileSorter(FileSorter sorter) {
    directoryPane.setFileSorter(sorter);
  }


  public void setFileSystem(FileSystem fileSystem) {
    directoryPane.setFileSystem(fileSystem);
  }


  public void setFileSelectionMode(int mode) {
    directoryPane.setFileSelectionMode(mode);
  }

  public void setFileHidingEnabled(boolean b) {
    directoryPane.setFileHidingEnabled(b);
  }
  public void setEditable(boolean b) {
    directoryPane.setEditable(b);
  }


  public void setMultiSelectionEnabled(boolean enabled) {
    directoryPane.setMultiSelectionEnabled(enabled);
  }


  public void removeChoosableFileFilter(FileFilter filter) {
    directoryPane.removeChoosableFileFilter(filter);
  }


  public void resetChoosableFileFilters() {
    directoryPane.resetChoosableFileFilters();
  }


  public void addChoosableFileFilter(FileFilter filter) {
    directoryPane.addChoosableFileFilter(filter);
  }


  public void setFileFilter(FileFilter filter) {
    directoryPane.setFileFilter(filter);
  }


  public void setFileView(FileView view) {
    directoryPane.setFileView(view);
  }


  public void setBackground(Color c) {
    directoryPane.setBackground(c);
  }


  public void setSelectionBackground(Color c) {
    directoryPane.setSelectionBackground(c);
  }


  public void setForeground(Color c) {
    directoryPane.setForeground(c);
  }


  public void setSelectionForeground(Color c) {
    directoryPane.setSelectionForeground(c);
  }


  public void setFont(Font f) {
    directoryPane.setFont(f);
  }


  public void setRowHeight(int h) {
    directoryPane.setRowHeight(h);
  }


  public void setPopupMenu(JPopupMenu p) {
    directoryPane.setPopupMenu(p);
  }

  public void removePopupMenu() {
    directoryPane.removePopupMenu();
  }


  /**
   * Null selects the details view.
   */
  public void setViewMode(String mode) {
    if (mode == null) {
      mode = TableDirectoryPane.DETAILSVIEW_PROPERTY;
    }

    directoryPane.setViewMode(mode);
  }


  /**
   * The listener is added both to the pane and to this object, so it hears the pane's own property
   * changes as well as the selection properties fired here.
   */
  public void addPropertyChangeListener(PropertyChangeListener l) {
    directoryPane.addPropertyChangeListener(l);

    if (changeSupport == null) {
      changeSupport = new SwingPropertyChangeSupport(this);
    }
    changeSupport.addPropertyChangeListener(l);
  }


  public void removePropertyChangeListener(PropertyChangeListener l) {
    directoryPane.removePropertyChangeListener(l);

    if (changeSupport != null) {
      changeSupport.removePropertyChangeListener(l);
    }
  }


  public void addListSelectionListener(ListSelectionListener l) {
    directoryPane.addListSelectionListener(l);
  }


  public void removeListSelectionListener(ListSelectionListener l) {
    directoryPane.removeListSelectionListener(l);
  }


  /**
   * Restores the layout flags, sizes and pane settings. Texts, titles, chosen mnemonics, the
   * delimiter, the choosable filter list and the popup menu are left as they are.
   */
  public void reset() {
    clearSelection();

    showGoHomeButton = true;
    showNewFolderButton = true;
    showViewModeButtons = true;
    accessory = null;
    additionalActionPanel = null;

    setRelativeLocationOffset(null);
    setMinimumSize(FileChooserDialog.MIN_SIZE);
    setMaximumSize(FileChooserDialog.MAX_SIZE);
    setPreferredSize(FileChooserDialog.PREF_SIZE);
    setFileSelectionMode(DirectoryPane.FILES_AND_DIRECTORIES);
    setFileHidingEnabled(true);
    setFileView(null);
    setFileFilter(null);
    setEditable(true);
    setMultiSelectionEnabled(true);
    setBackground(null);
    setSelectionBackground(null);
    setForeground(null);
    setSelectionForeground(null);
    setFont(null);
    setRowHeight(-1);
    setViewMode(null);
    setAutoRefreshing(false);
    setFileSorter(new DefaultFileSorter());
    setCurrentLocation(null);
    setUserLocation(null);
  }



  public void addActionListener(ActionListener l) {
    listenerList.add(ActionListener.class, l);
  }

  public void removeActionListener(ActionListener l) {
    listenerList.remove(ActionListener.class, l);
  }

  /**
   * The listener list stores class and listener pairs. Walking it from the last pair visits the
   * listeners added most recently first, and one event, built on the first match, is shared by all
   * of them.
   */
  protected void fireActionPerformed(String command) {
    Object[] listeners = listenerList.getListenerList();
    ActionEvent e = null;
    for (int i = listeners.length-2; i>=0; i-=2) {
      if (listeners[i] == ActionListener.class) {
        if (e == null) {
          e = new ActionEvent(this,ActionEvent.ACTION_PERFORMED,command);
        }
        ((ActionListener)listeners[i+1]).actionPerformed(e);
      }
    }
  }


  protected void firePropertyChange(String propertyName, Object oldValue, Object newValue) {
    if (changeSupport != null)
        changeSupport.firePropertyChange(propertyName, oldValue, newValue);
  }



  /**
   * Saves a new column width into the pane's cache, keyed by the column identifier. The event
   * source is the TableColumn and the new value an Integer.
   */
  protected class ColumnWatcher implements PropertyChangeListener {

    public void propertyChange(PropertyChangeEvent e) {
      Object source = e.getSource();
      Object newvalue = e.getNewValue();
      String name = e.getPropertyName();

      if (name == "columWidth") {
        TableColumn col = (TableColumn)source;

        Object key = col.getIdentifier();
        Integer newwidth = (Integer)newvalue;

        Hashtable cache = directoryPane.getColumnWidthCache();
        cache.put(key, newwidth);
      }
    }

  }


  /**
   * changedUpdate reports attribute changes, which leave the text length alone. The null checks
   * matter on the first show: setSelectedFiles edits the field before createActionPanel has made
   * the proceed button.
   */
  protected class IsSomethingSelectedListener implements DocumentListener {


    public void changedUpdate(DocumentEvent e) { }

    public void insertUpdate(DocumentEvent e) {
      if (proceedButton != null) {
        proceedButton.setEnabled(isSomethingSelected());
      }
    }

    public void removeUpdate(DocumentEvent e) {
      if (proceedButton != null) {
        proceedButton.setEnabled(isSomethingSelected());
      }
    }
  }


  /**
   * Static, so it reaches the chooser through the owner it is given.
   */
  protected static class DialogListener extends WindowAdapter {
    private final FileChooserDialog owner;
    protected DialogListener(FileChooserDialog owner) {
      this.owner = owner;
    }


    public void windowClosing(WindowEvent e) {
      owner.cancelSelection();
    }

    /**
     * If the pane already shows the target location, it is only refreshed. Otherwise the pane
     * moves there and the preselection is applied to the field again after the move.
     */
    public void windowOpened(WindowEvent e) {
      if (owner.getCurrentLocation().equals(owner.locationToSet)) {
        owner.directoryPane.refresh(owner.locationToSet);

      } else {
        owner.directoryPane.setCurrentLocation(owner.locationToSet);
        owner.filenameField.setSelectedFiles(owner.filesToSelect);
      }
    }
  }


  /**
   * Enter in the filename field runs the same path as the proceed button.
   */
  protected class FilenameFieldListener implements ActionListener {

    public void actionPerformed(ActionEvent e) {
        proceedSelection();
    }
  }


  /**
   * One listener serves both buttons and tells them apart by the action command set in
   * createActionPanel.
   */
  protected class ButtonActionListener implements ActionListener {

    public void actionPerformed(ActionEvent e) {
      String command = e.getActionCommand();

      if (command.equals(CANCEL_SELECTION)) {
        cancelSelection();

      } else if (command.equals(PROCEED_SELECTION)) {
        proceedSelection();
      }
    }
  }


  /**
   * The pane fires several commands; only its double-click command runs proceedSelection, which
   * enters a double-clicked directory unless in DIRECTORIES_ONLY mode.
   */
  protected class DoubleClickListener implements ActionListener {

    public void actionPerformed(ActionEvent e) {
      String command = e.getActionCommand();

      if ( command.equals(directoryPane.getDoubleClickCommand()) ) {
        proceedSelection();
      }
    }
  }

}
