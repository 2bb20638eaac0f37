/*
 * Declares an empty package-private class with no members and no behaviour.
 */
package com.valbevan.dirpane.comp;

class DirectoryComboBox$1 {}
