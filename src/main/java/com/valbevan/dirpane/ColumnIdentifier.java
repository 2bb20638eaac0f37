package com.valbevan.dirpane;

import java.io.Serializable;

/**
 * A column identifier for comparing ColumnSpecs by their values
 * rather than by memory references.
 */
public class ColumnIdentifier implements Serializable {

  /**
   * Fixed so serialized instances stay readable when the class changes.
   */
  static final long serialVersionUID = -855479613186340541L;

  /**
   * The data type for this column
   */
  private Class dataType;

  /**
   * The column name for this column
   */
  private String columnName;

  /**
   * The model index as we got it from the model
   */
  private int modelIndex;

  /**
   * Enables the possibility to add some extra data
   * just for differentiating it from other columns
   * describing other ColumnSpecs
   */
  private String extraID = "";

  /**
   * Creates a ColumnIdentifier with dataType of java.lang.Object,
   * column name of an empty String and a modelIndex of 0
   */
  public ColumnIdentifier() {

    this(Object.class,
         "", 0);
  }

  /**
   * Creates a ColumnIdentifier with dataType of java.lang.Object,
   * @param columnName the column name for this column
   * @param modelIndex the model index for this column
   */
  public ColumnIdentifier(String columnName, int modelIndex) {

    this(Object.class,
         columnName, modelIndex);
  }

  /**
   * Creates a ColumnIdentifier given all the parameters
   * @param aType the data type for the column
   * @param aName the name of the column
   * @param anIndex the model index for the column
   */
  public ColumnIdentifier(Class aType, String aName, int anIndex) {

    // The constructor rejects null type or name, but the setters below do not check. After a null
    // is set, hashCode and equals throw NullPointerException.
    if (aType != null && aName != null) {

      dataType = aType;
      columnName = aName;
      modelIndex = anIndex;
    }
    else throw new IllegalArgumentException("Can't create a ColumnIdentifier with a null as dataType or columnName");
  }

  /**
   * Returns the dataType for the column
   */
  public Class getDataType() {
    return dataType;
  }

  /**
   * Sets the dataType for the column
   */
  public void setDataType(Class aType) {
    dataType = aType;
  }

  /**
   * Returns the columnName for the column
   */
  public String getColumnName() {
    return columnName;
  }

  /**
   * Sets the columnName for the column
   */
  public void setColumnName(String aName) {
    columnName = aName;
  }

  /**
   * Returns the model index for the column
   */
  public int getModelIndex() {
    return modelIndex;
  }

  /**
   * Sets the model index for the column
   */
  public void setModelIndex(int anIndex) {
    modelIndex = anIndex;
  }

  /**
   * Returns the extra ID for the column
   */
  public String getExtraID() {
    return extraID;
  }

  /**
   * Sets the extra ID for the column
   */
  public void setExtraID(String anID) {
    // A null extra ID also makes hashCode and equals throw.
    extraID = anID;
  }

  /**
   * Generates a hash-value
   */
  public int hashCode() {
    // Types are compared by class name, not Class identity, so equal classes from different
    // loaders count as equal. This hash agrees with equals because it uses the same four fields.
    return dataType.getName().hashCode() +
           columnName.hashCode() +
           (new Integer(modelIndex)).hashCode() +
           extraID.hashCode();
  }

  /**
   * Compares all fields
   */
  public boolean equals(Object anObject) {

    if (this == anObject) return true;
    // Any subclass instance compares equal if its fields match.
    if ((anObject != null) && (anObject instanceof ColumnIdentifier)) {

      if (dataType.getName().equals(((ColumnIdentifier)anObject).getDataType().getName()) &&
          columnName.equals(((ColumnIdentifier)anObject).getColumnName()) &&
          modelIndex == ((ColumnIdentifier)anObject).getModelIndex() &&
          extraID.equals(((ColumnIdentifier)anObject).getExtraID()))
      return true;
    }
    return false;
  }

  /**
   * Generates a debug string
   */
  public String toString() {

    return new StringBuffer().append("ColumnIdentifier:[")
                             .append("dataType=")
                             .append(dataType)
                             .append(",columnName=")
                             .append(columnName)
                             .append(",modelIndex=")
                             .append(modelIndex)
                             .append(",extraID=")
                             .append(extraID)
                             .append("]")
                             .toString();
  }
}
