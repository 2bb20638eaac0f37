/*
 * Supplies names, descriptions, type descriptions and icons for files, keyed by lowercase
 * extension in three tables that the put methods fill. Lookups try the extension table first. They
 * then fall back on the FileSystemModel, which decides whether a file is a directory and what kind
 * of directory it is, to pick a computer, drive, folder or file default. setModel must be called
 * before any lookup that reaches the model, because model starts null. Default descriptions start
 * from localized strings, and default icons stay null until their setters run.
 */
package com.valbevan.dirpane;

import com.valbevan.dirpane.resources.LocalizedStringTable;

import java.io.File;
import java.util.Hashtable;

import javax.swing.Icon;

public class DefaultFileView extends FileView {

  protected FileSystemModel model;
  private Hashtable icons = new Hashtable(5);
  private Hashtable fileDescriptions = new Hashtable(5);
  private Hashtable typeDescriptions = new Hashtable(5);

  /**
   * The setters below ignore null, so these texts can be replaced but never cleared.
   */
  String genericFileDescription = LocalizedStringTable.getString("DefaultFileView.genericFileDescription");
  String genericFolderDescription = LocalizedStringTable.getString("DefaultFileView.genericFolderDescription");
  String floppyDriveDescription = LocalizedStringTable.getString("DefaultFileView.floppyDriveDescription");
  String hardDriveDescription = LocalizedStringTable.getString("DefaultFileView.hardDriveDescription");
  String computerDescription = LocalizedStringTable.getString("DefaultFileView.computerDescription");

  protected Icon directoryIcon = null;
  protected Icon openDirectoryIcon = null;
  protected Icon fileIcon = null;
  protected Icon computerIcon = null;
  protected Icon hardDriveIcon = null;
  protected Icon floppyDriveIcon = null;

  public void setModel(FileSystemModel model) {
    this.model = model;
  }

  public void setGenericFileDescription(String description) {
    if (description != null) genericFileDescription = description;
  }
  public void setGenericFolderDescription(String description) {
    if (description != null) genericFolderDescription = description;
  }
  public void setFloppyDriveDescription(String description) {
    if (description != null) floppyDriveDescription = description;
  }
  public void setHardDriveDescription(String description) {
    if (description != null) hardDriveDescription = description;
  }
  public void setComputerDescription(String description) {
    if (description != null) computerDescription = description;
  }

  public void setDefaultFileIcon(Icon icon) {
    if (icon != null) fileIcon = icon;
  }
  public void setDefaultDirectoryIcon(Icon icon) {
    if (icon != null) directoryIcon = icon;
  }
  public void setDefaultOpenDirectoryIcon(Icon icon) {
    if (icon != null) openDirectoryIcon = icon;
  }
  public void setDefaultFloppyDriveIcon(Icon icon) {
    if (icon != null) floppyDriveIcon = icon;
  }
  public void setDefaultHardDriveIcon(Icon icon) {
    if (icon != null) hardDriveIcon = icon;
  }
  public void setDefaultComputerIcon(Icon icon) {
    if (icon != null) computerIcon = icon;
  }

  public String getName(File f) {

    String fileName = null;

    if (f != null) {

      fileName = f.getName();
      // File.getName gives an empty name for a filesystem or drive root, so the full path is shown
      // instead.
      if (fileName.equals("")) return f.getPath();
    }
    
    return fileName;
  }

  public String getExtension(File f) {

    String name = getName(f);
    if (name != null) {

      // Takes the text after the last dot: "Report.TXT" gives "txt", "backup.tar.gz" gives "gz"
      // and "README" gives null.
      int extensionIndex = name.lastIndexOf('.');
      if (extensionIndex < 0) return null;
      return name.substring(extensionIndex + 1).toLowerCase();
    }
    else return null;
  }

  public void putDescription(File f, String fileDescription) {

    String extension = getExtension(f);
    // Entries are keyed by extension alone, so a later call for another file with the same
    // extension replaces the description; null or empty descriptions are ignored.
    if (extension != null && fileDescription != null &&
        !fileDescription.equals("")) {

      fileDescriptions.put(extension, fileDescription);
    }
  }

  public String getDescription(File f) {

    String description = null;
    String extension = getExtension(f);

    if (extension != null) {

      description = (String)fileDescriptions.get(extension);
    }
    if (description != null) {

      return description;
    }

    // Reached when no extension entry matches; a directory whose name carries a registered
    // extension gets that entry instead.
    if (model.isTraversable(f)) return genericFolderDescription;
    else return genericFileDescription;
  }

  public void putTypeDescription(File f, String typeDescription) {

    String extension = getExtension(f);
    if (extension != null && typeDescription != null &&
        !typeDescription.equals("")) {

      if (!model.isTraversable(f)) {

        typeDescriptions.put(extension, typeDescription);
      }
    }
  }

  public String getTypeDescription(File f) {

    // Computer and drive directories take precedence over any extension entry.
    String overrideType = getOverrideTypeDescription(f);
    if (overrideType != null) return overrideType;

    String description = null;
    String extension = getExtension(f);

    if (extension != null) {

      description = (String)typeDescriptions.get(extension);
    }
    if (description != null) {

      // A stored type of "jpeg" comes back as "JPEG-" followed by genericFileDescription.
      return description.toUpperCase() + "-" + genericFileDescription;
    }

    if (model.isTraversable(f)) return genericFolderDescription;
    else return genericFileDescription;
  }

  public void clearIcons() {
    // Drops only the per-extension icons; default icons set through the setters remain.
    icons = new Hashtable();
  }

  public void putIcon(File f, Icon icon) {

    String extension = getExtension(f);
    if (extension != null && icon != null) {

      icons.put(extension, icon);
    }
  }

  public Icon getIcon(File f) {

    Icon icon = null;
    String extension = getExtension(f);

    if (extension != null) {

      icon = (Icon)icons.get(extension);
    }

    // With f null, both the extension table and the model are skipped and fileIcon is returned.
    if (icon == null) icon = getOverrideTypeIcon(f);
    return icon;
  }

  protected String getOverrideTypeDescription(File f) {

    String type = null;

    if (f != null && model.isTraversable(f)) {

      // Types 0, 1 and 2 select the computer, floppy and hard-drive texts; any other type leaves
      // null, so getTypeDescription falls through to the extension and generic texts.
      int dirType = model.getDirectoryType(f);
      switch (dirType) {
        case 0: type = computerDescription; break;
        case 1: type = floppyDriveDescription; break;
        case 2: type = hardDriveDescription; break;
      }
    }
    return type;
  }

  protected Icon getOverrideTypeIcon(File f) {

    Icon icon = null;

    if (f != null && model.isTraversable(f)) {

      int dirType = model.getDirectoryType(f);
      switch (dirType) {

        case 0:
          icon = computerIcon;
        break;

        case 1:
          icon = floppyDriveIcon;
        break;

        case 2:
          icon = hardDriveIcon;
        break;

        // For type 3, the model's current directory gets the open icon and other folders the
        // closed one; types not listed give null.
        case 3:
          if (model.isCurrentDirectory(f)) {

            icon = openDirectoryIcon;
          }
          else icon = directoryIcon;
        break;
      }
    }
    else {

      icon = fileIcon;
    }

    return icon;
  }
}
