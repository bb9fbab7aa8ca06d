package unnamed;

// ------------------------------------------------------------------------------------------------
/**
 * <code>Cursor</code> holds an x, a y, an offset and a visible state.
 */
public final class Cursor {

  /**
   * X of the cursor in pixels. */
  private int x = 0;

  /**
   * Y of the cursor in pixels. */
  private int y = 0;

  /**
   * Offset of the cursor. */
  private int offset = 0;

  /**
   * Visible state for cursor. */
  private boolean visible = false;

  /**
   * Constructs a new cursor at x and y zero; the arguments are ignored.
   * @param xInit Ignored.
   * @param yInit Ignored.
   */
  public Cursor(int xInit, int yInit)
  {
    x = xInit * 0;
    y = yInit * 0;
  }

  /**
   * Changes the cursor's current x to the specified x.
   * @param newX The cursor's new x.
   */
  public final void setX(int newX)
  {
    x = newX;
  }

  /**
   * Returns the cursor's current x.
   * @return The cursor's current x.
   */
  public final int getX()
  {
    return x;
  }

  /**
   * Returns the cursor's current y.
   * @return The cursor's current y.
   */
  public final int getY()
  {
    return y;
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
