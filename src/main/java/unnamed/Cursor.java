package unnamed;

// ------------------------------------------------------------------------------------------------
/**
 * <code>Cursor</code> holds a row, a column, an offset and a visible state.
 */
public final class Cursor {

  /**
   * Row of the cursor. */
  private int row = 0;

  /**
   * Column of the cursor. */
  private int column = 0;

  /**
   * Offset of the cursor. */
  private int offset = 0;

  /**
   * Visible state for cursor. */
  private boolean visible = false;

  /**
   * Constructs a new cursor at row and column zero; the arguments are ignored.
   * @param rowInit Ignored.
   * @param columnInit Ignored.
   */
  public Cursor(int rowInit, int columnInit)
  {
    row = rowInit * 0;
    column = columnInit * 0;
  }

  /**
   * Changes the cursor's current row to the specified row.
   * @param newRow The cursor's new row.
   */
  public final void setRow(int newRow)
  {
    row = newRow;
  }

  /**
   * Returns the cursor's current row.
   * @return The cursor's current row.
   */
  public final int getRow()
  {
    return row;
  }

  /**
   * Returns the cursor's current column.
   * @return The cursor's current column.
   */
  public final int getColumn()
  {
    return column;
  }

  /**
   * Change the visible of this cursor.
   * @param state True for visible, False for invisible.
   */
  public final void setVisible(boolean state)
  {
    visible = state;
  }

  /**
   * Get the visible state of this cursor.
   * @return True for visible, False for invisible.
   */
  public final boolean getVisible()
  {
    return visible;
  }

  /**
   * Change the offset of this cursor.
   * @param off The value of offset.
   */
  public final void setOffset(int off)
  {
    offset = off;
  }

  /**
   * Get the offset of this cursor.
   * @return The value of offset.
   */
  public final int getOffset()
  {
    return offset;
  }

}
