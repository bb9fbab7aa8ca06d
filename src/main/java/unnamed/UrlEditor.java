package unnamed;

import java.util.Timer;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Font;

/** class UrlEditor implements user interface for typing URLs with
  * 12-key keypad. Numeric keys can be pressed multiple times to iterate
  * through a set of characters.
  *
  */

public final class UrlEditor {

    private static String[] keyLetters = {
        "0",
        ".-_@1/?:#=,",
        "abc2",
        "def3",
        "ghi4",
        "jkl5",
        "mno6",
        "pqrs7",
        "tuv8",
        "wxyz9",
    };

    public Cursor mCursor = null;

    public boolean mEditing = false;

    private int mLetterIndex = 0;

    public char mCurrentLetter = '\0';

    private Timer mTimer = null;

    private InputComponent mEdited = null;
    private Font mFont = null;

    private String mPendingText = null;

    private int mLastKey = -1;

    public MenuCommand mCmdConfirm = null;

    public MenuCommand mCmdBack = null;

    public int mMaxTextLength = 120;

    public int mOffX = 0;

    public int visibleWidth;

    public UrlEditor( InputComponent edited  )
    {
        super();

        mEdited = edited;
        mFont = mEdited.getFont();
        mCursor = new Cursor(0,0);
        mCursor.setOffset(0);

		return;
    }

	/** keyPressed() performs user interface processing on the UrlEditor object based on
	  * the key press event. This does not correspond directly to the keyPressed pattern
      * found in the J2ME Language API - instead, calling code will handle that and pass key
      * event data to this function.
	   */
    public final void keyPressed(int keyCode)
    {
        if (( keyCode >= '0') && (keyCode <= '9') )
        {
            int keyindex = -1;

            switch (keyCode)
            {
            case Canvas.KEY_NUM0:
                keyindex = 0;
                break;
            case Canvas.KEY_NUM1:
                keyindex = 1;
                break;
            case Canvas.KEY_NUM2:
                keyindex = 2;
                break;
            case Canvas.KEY_NUM3:
                keyindex = 3;
                break;
            case Canvas.KEY_NUM4:
                keyindex = 4;
                break;
            case Canvas.KEY_NUM5:
                keyindex = 5;
                break;
            case Canvas.KEY_NUM6:
                keyindex = 6;
                break;
            case Canvas.KEY_NUM7:
                keyindex = 7;
                break;
            case Canvas.KEY_NUM8:
                keyindex = 8;
                break;
            case Canvas.KEY_NUM9:
                keyindex = 9;
                break;
            default:
                Log.debug("keycode is not number");

                break;
            }

            if ((keyindex >= 0) && (keyindex < keyLetters.length) && (mEditing == true))
            {
                /*
                 *  CASE: Multi-Tap key up to scroll through selection.
                 */

                if (mCurrentLetter != '\0')
                {
                    if (mLastKey == keyindex)
                    {
                        mLetterIndex++;

                        if ( mLetterIndex >= keyLetters[ keyindex ].length() ) { mLetterIndex = 0; }

                        mCurrentLetter = keyLetters [ keyindex ].charAt(mLetterIndex);

                        char thechar = mCurrentLetter;

                        int offset = mCursor.getOffset();

                        StringBuffer tmpbuff = new StringBuffer(mEdited.getText());

                        tmpbuff.deleteCharAt(offset);

                        tmpbuff.insert(offset, thechar);

                        mEdited.setText(tmpbuff.toString());

                        startTimeoutTimer();
                    }
                    else
                    {
                        moveCursorRight();

                        mLetterIndex = 0;

                        mCurrentLetter = keyLetters [ keyindex ].charAt(mLetterIndex);

                        insertChar(mCurrentLetter);

                        startTimeoutTimer();
                    }
                }

                /*
                 *  CASE: Start a new selection
                 */
                else
                {
                    mPendingText = null;

                    mLetterIndex = 0;

                    mCurrentLetter = keyLetters [ keyindex ].charAt(mLetterIndex);

                    insertChar(mCurrentLetter);

                    mCursor.setVisible(false);

                    mEdited.repaintAll();

                    startTimeoutTimer();
                }
            }

            mLastKey = keyindex;
        }
        else if ((keyCode == App.KEY_CLEAR) && (mCurrentLetter == '\0'))
        {
            /*
             *  Clear pending text if present
             */

            if ((mPendingText != null) && (mPendingText.length() > 0 ))
            {
                mPendingText = null;
                mEdited.repaintAll();
                return;
            }

            // Delete the character before the cursor.
            int cursorpos = mCursor.getOffset();
            if (cursorpos > 0)
            {
                StringBuffer sb = new StringBuffer(mEdited.getText());
                int charwidth = mFont.charWidth( sb.charAt(cursorpos - 1));

                if (mOffX < 0) {
                    mOffX += charwidth;

                    if (mOffX > 0) { mOffX = 0; }
                }

                sb.deleteCharAt(cursorpos - 1);
                mEdited.setText(sb.toString());
                moveCursorLeft();
                mEdited.fireAction();
            }
        }
        else
        {
            int gameAction = App.getInstance().getGameAction(keyCode);
            if ((gameAction == Canvas.LEFT) || (gameAction == Canvas.RIGHT) || (gameAction == Canvas.UP)|| (gameAction == Canvas.DOWN))
            {

                if (mEditing != true)
                {
                    mEdited.setHighlighted(!mEdited.isHighlighted());
                }
                else if (gameAction == Canvas.LEFT) {
                    moveCursorLeft();
                }
                else if (gameAction == Canvas.RIGHT) {
                    moveCursorRight();
                }
                else if ((gameAction == Canvas.UP) || (gameAction == Canvas.DOWN) ) {

                    mEdited.fireAction();

                    mEdited.setHighlighted(true);
                }
            }
            else if (gameAction == Canvas.FIRE)
            {
                Menu m = (Menu) App.getInstance().getCurrentScreen();


                /*
                 * Ignore the fire key when the selected command is a STOP command.
                 */
                MenuCommand selected_command = (MenuCommand) m.getRightCommand();

                if ((selected_command != null) && (selected_command.getCommandType() == Command.STOP))
                {
                    return;
                }

                mEditing = !(mEditing);


                if (mEditing)
                {
                    if (mTimer != null)
                    {
                        throw new NullPointerException("mTimer must be null.");
                    }

                    String text = mEdited.getText();

                    if ( text != null)
                    {
                        mCursor.setOffset(text.length());
                        mCursor.setX(mFont.stringWidth(text));
                    }

                    setEditing(true);
                }
                else
                {
                    setEditing(false);
                    mEdited.submitUrl();
                }
            }
        }
    }

    private void startRepeatTimer()
    {
        cancelTimer();

        mTimer = new Timer();

        CaretTimerTask caretupdate = new CaretTimerTask( mEdited, (byte) 1);

        // Fire every 0.5 seconds, with a delay of 0.5 seconds
        mTimer.schedule(caretupdate, 500, 500);
    }

    private void startTimeoutTimer()
    {
        cancelTimer();

        mTimer = new Timer();

        // Fires once after 1 second.
        CaretTimerTask captimeout = new CaretTimerTask( mEdited, (byte) 2 );
        mTimer.schedule(captimeout, 1000);
    }

    private void cancelTimer()
    {
        if ( mTimer != null )
        {
            mTimer.cancel();
            mTimer = null;
        }
    }

    /** moveCursorLeft() - Move cursor one character to the left.
      *
      */
    public final void moveCursorLeft()
    {
        // Don't bother repainting if the cursor position doesn't change.
        int offset = mCursor.getOffset();
        if ( offset <= 0 ) { return; }

        mCursor.setOffset(offset - 1);

        String textsofar = mEdited.text.substring(0, mCursor.getOffset() );

        if (textsofar == null)
        {
            mCursor.setX(0);
            mCursor.setOffset(0);
        }
        else
        {
            mCursor.setX(mFont.stringWidth(textsofar));
        }

        mEdited.repaintAll();
    }

    /** moveCursorRight() moves the cursor one character to the right, then repaints.
      *
      */
    public final void moveCursorRight()
    {
        // Don't bother repainting if the cursor position doesn't change.
        int offset = mCursor.getOffset();
        if ( offset >= mEdited.text.length() ) { return; }

        mCursor.setOffset(offset + 1);

        String textsofar = mEdited.text.substring(0, offset + 1 );

        mCursor.setX(mFont.stringWidth(textsofar));            

        mEdited.repaintAll();
    }

    public final void moveCursorToEnd()
    {
        mCursor.setOffset(mEdited.text.length());
        mCursor.setX( mFont.stringWidth(mEdited.text) );
        mEdited.repaintAll();
    }

    /** void endMultiTap() ends any current Multi-Tap key scroll feature if
      * in the text editor.
      */
    public final void endMultiTap()
    {
        cancelTimer();

        mCurrentLetter = '\0';

        mCursor.setVisible(true);

        moveCursorRight();

        mEdited.repaintAll();

        startRepeatTimer();

        // Trigger listener event for character insertion.
        mEdited.fireAction();
    }


    private void insertChar(char thechar)
    {
        int offset = mCursor.getOffset();

        StringBuffer tmpbuff = new StringBuffer(mEdited.getText());

        tmpbuff.insert(offset, thechar);

		mEdited.setText( tmpbuff.toString());

        return;
    }

    /** setEditing(boolean edit) turns editing on or off. Turning it on shows the
      * cursor, starts the caret timer and installs the confirm and back commands;
      * turning it off cancels any active timer and removes the commands.
      */
    public final void setEditing(boolean edit)
    {
        mEditing = edit;

        if (mEditing)
        {
            mCursor.setVisible(true);

            startRepeatTimer();

            mCmdConfirm = null;

            mCmdBack = null;

            mCmdConfirm = new MenuCommand(Strings.translate("TextArea.confirm"), Command.OK, 1);
            mCmdBack = new MenuCommand( Strings.translate("TextArea.back"), Command.OK, 1 );

            mEdited.setLeftCommand(mCmdConfirm);
            mEdited.setRightCommand(mCmdBack);            
		}

        // Stop all editing.
        else
        {
            cancelTimer();

            mCursor.setVisible(false);

            mCmdConfirm = null;

            mCmdBack = null;

            mEdited.setLeftCommand( null );
            mEdited.setRightCommand( null );
        }

        App.getInstance().focus(mEdited);
        mEdited.setHighlighted(true);
        mEdited.repaintAll();

        return;
    }

    /** void setPendingText(String text) sets the pending text.
      */
    public final void setPendingText(String text)
    {
        mPendingText = text;
    }

    /** void clearPendingText() clears the pending text.
      */
    public final void clearPendingText()
    {
        mPendingText = null;
    }

    public final String getPendingText()
    {
        return mPendingText;
    }

    /** void appendPendingText() appends the pending text to the edited text
      * and clears it.
      *
      */
    public final void appendPendingText()
    {
        if ( mPendingText == null ) { return; }

        mEdited.setText(mEdited.getText() + mPendingText);
        mPendingText = null;

        return;
    }

}
