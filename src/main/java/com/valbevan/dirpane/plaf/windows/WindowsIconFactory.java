package com.valbevan.dirpane.plaf.windows;

import com.valbevan.dirpane.plaf.motif.MotifIconFactory;

/**
 * The toolbar icons of the <code>comp</code> buttons for the Windows look and feel: as for Motif,
 * the running look and feel's <code>FileChooser.*</code> icons, or Swing's Metal ones where it
 * has none.
 */
public class WindowsIconFactory extends MotifIconFactory {
}
