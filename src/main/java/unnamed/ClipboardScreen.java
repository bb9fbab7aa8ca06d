/*
 * Presents clipboard menus and keeps clipboard entries as UTF-8 records in a record store named
 * "clipboard". showCopyMenu offers to copy either the text or the link of pendingItem, which the
 * caller must set first. showPasteList and showDeleteList both load every stored entry into
 * entryList, and the paste list writes the chosen entry into a text editor. Every list command
 * comes back through commandAction(Command, Displayable), which tells the lists apart by identity
 * and returns to previousScreen on cancel.
 */
package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;
import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;

/** Clipboard menus: copy, paste and delete entries kept in a record store.
 *
 */
public final class ClipboardScreen implements ActionListener
{
    /**
     * The commands are compared by reference in commandAction, so the same instances must be the
     * ones added to the lists.
     */
    private MenuCommand deleteAllCommand= new MenuCommand(Strings.translate("Clipboard.deleteAll"),Command.OK,1);
    private MenuCommand confirmCommand = new MenuCommand(Strings.translate("Clipboard.confirm"),Command.OK,1);
    private MenuCommand cancelCommand = new MenuCommand(Strings.translate("Clipboard.cancel"),Command.CANCEL,1);
    private App displayManager=null;
    /**
     * Captured when this screen is built; cancel restores it once and then clears it.
     */
    public UiComponent previousScreen=null;
    private List copyList=null;
    private List entryList = null;
    /**
     * Only a FileItem can be copied; any other value, including null, makes a copy attempt show
     * the failure alert.
     */
    public UiComponent pendingItem = null;    
    
    /**
     * Set only by showPasteList; while it is null, a confirm or select on entryList pastes
     * nothing.
     */
    private InputTextEditor targetTextBox = null;
    
    public ClipboardScreen() 
    {
        displayManager=App.getInstance();
        previousScreen=displayManager.getCurrentScreen();
    }
    
    public final void showCopyMenu()
    {    
        // The order matters: commandAction treats index 0 as the text and index 1 as the link.
        String[] choices={Strings.translate("Clipboard.selectedText"),Strings.translate("Clipboard.selectedLink")};       
        // IMPLICIT lists fire List.SELECT_COMMAND when an item is picked, which commandAction
        // handles like the confirm command.
        copyList=new List("",List.IMPLICIT,choices,null); 
        copyList.addCommand(confirmCommand);
        copyList.addCommand(cancelCommand);
        copyList.setCommandListener(this);
        displayManager.showDisplayable(copyList);
    }
    
    /**
     * Opens the store, creating it if absent, and appends one record per call, so copying the same
     * content twice stores it twice; any exception yields false after a best-effort close.
     */
    private static boolean saveToClipboard(String content)
    {
        RecordStore rms = null;
        try
        {
        rms = RecordStore.openRecordStore("clipboard", true);

        rms.addRecord(content.getBytes("utf-8"), 0, content.getBytes("utf-8").length); //把内容以字节的形式添加进RMS
        
        rms.closeRecordStore();
        return true;
        }catch(Exception e)
        {
           e.printStackTrace();
           try
           {
               // A failure while closing is ignored so that the method still returns false.
               if (rms != null) rms.closeRecordStore();
           }catch(Exception e2)
           {
           }
           return false;
        }        
    }
    
    /**
     * Returns every stored entry decoded as UTF-8, or an empty array if anything fails, so callers
     * never get null.
     */
    private static String[] loadClipboard()
        
       { 
        RecordStore rms = null;
        String[] clipboards=null;
        
      try {
          
          rms = RecordStore.openRecordStore("clipboard", true);
         
          // The array is sized from the record count before enumeration, and j is the next slot to
          // fill.
          clipboards=new String[rms.getNumRecords()];
         
          // With no filter and no comparator, the RecordEnumeration API leaves the order of
          // records undefined, so list order may differ from copy order.
          RecordEnumeration enume = rms.enumerateRecords(null, null, false);
          int j=0;
          while(enume.hasNextElement()){
              
              byte[] data = rms.getRecord(enume.nextRecordId());
              
              String s = new String(data,"utf-8");              
              clipboards[j]=s;
              j++;
          }         
         rms.closeRecordStore(); 
        }
      catch (Exception e) {
            System.out.println(e);
            e.printStackTrace();
            // Any entries already decoded are dropped and the lists show nothing.
            clipboards=new String[0];
        }
      return clipboards;
       
       }
    
    public final void showDeleteList()
    {    
        // The delete list adds no confirm command, so only delete-all and cancel act on it.
        String[] choices=loadClipboard();        
        entryList=new List("",List.IMPLICIT,choices,null); 
        entryList.addCommand(deleteAllCommand);
        entryList.addCommand(cancelCommand);
        entryList.setCommandListener(this);
        displayManager.showDisplayable(entryList);
    }   
    
    public final void showPasteList(InputTextEditor textBox)
    {    
        // Remembered so that commandAction can write the chosen entry into this editor.
        targetTextBox = textBox;
        String[] choices=loadClipboard();        
        entryList=new List("",List.IMPLICIT,choices,null); 
        entryList.addCommand(confirmCommand);
        entryList.addCommand(deleteAllCommand);
        entryList.addCommand(cancelCommand);
        entryList.setCommandListener(this);
        displayManager.showDisplayable(entryList);
    }   
    
    /**
     * Commands from UI components are only logged.
     */
    public final void commandAction(Command command, UiComponent component) 
    {   
        Log.debug("Command " + command.getLabel());
    }
    
    public final void commandAction(Command command, Displayable displayable) {
        // copyList is null until showCopyMenu runs, and equals(null) is false, so this branch is
        // skipped until then.
        if (displayable.equals(copyList)) { 
            if ((command == confirmCommand)|| (command == List.SELECT_COMMAND)) 
            {                
                if (pendingItem==null|| !(pendingItem instanceof FileItem)) {
                    App.getInstance().restoreDisplay();
                    displayManager.setFullScreenMode(true);
                    displayManager.showAlert(Strings.translate("Clipboard.copyFailed"), (byte) 2,(byte) 2,null,this);
                }else {
                   // The selected index picks text (0) or link (1), matching the choices order in
                   // showCopyMenu.
                   int index=copyList.getSelectedIndex();
                   if(index==0)
                   {
                       //add selected text
                       boolean saved=saveToClipboard(((FileItem)pendingItem).getText());
                       // Each outcome runs the same steps in order: restore the display, switch to
                       // full screen, then show the result alert with this screen as listener.
                       App.getInstance().restoreDisplay();
                       displayManager.setFullScreenMode(true);
                       displayManager.showAlert(Strings.translate(saved?"Clipboard.copySuccess":"Clipboard.copyFailed"), (byte) 2,(byte) 2,null,this);
                   }else if (index==1)
                   {
                       //add selected link
                       if (!pendingItem.getLink().equals("")) {
                     // 如果链接地址不为空(该文字为成功编辑的文件或链接)，即可拷贝到剪切板
                            boolean saved=saveToClipboard(pendingItem.getLink());
                            App.getInstance().restoreDisplay();
                            displayManager.setFullScreenMode(true);
                            displayManager.showAlert(Strings.translate(saved?"Clipboard.copySuccess":"Clipboard.copyFailed"), (byte) 2,(byte) 2,null,this);
                       } 
                       else {
                           App.getInstance().restoreDisplay();
                           displayManager.setFullScreenMode(true);
                           displayManager.showAlert(Strings.translate("Clipboard.copyFailed"), (byte) 2,(byte) 2,null,this);
                       }
                   }
                }
                // Full screen is set again, and the early return keeps a copy command from
                // reaching the cancel handling below.
                displayManager.setFullScreenMode(true);
                return;
            }
           
        }
        if (displayable.equals(entryList))
        {
            // Pasting needs both a target editor and a confirm or select command.
            if (targetTextBox != null && ((command == confirmCommand)|| (command == List.SELECT_COMMAND))) 
            {                
                // The editor's whole content is replaced by the selected entry rather than having
                // it inserted.
                targetTextBox.setString(entryList.getString(entryList.getSelectedIndex()));
                
                displayManager.showDisplayable(targetTextBox);
                return;
            }
            else if (command == deleteAllCommand)
            {
                try{
                    // Opening with create set to true makes sure the store exists, so
                    // deleteRecordStore does not fail for a missing store; it is closed first
                    // because a store must be closed before it can be deleted.
                    RecordStore rms = RecordStore.openRecordStore("clipboard", true);
                    
                    rms.closeRecordStore();
                    RecordStore.deleteRecordStore("clipboard");
                }catch(Exception e) {
                   e.printStackTrace();
                } 
                // Rebuilding the list reopens an empty store, so the user sees an empty list; this
                // replaces entryList, even one built by showPasteList, with the delete-list
                // commands.
                showDeleteList();
                return;
            }
        }     
        // Any other command that reaches this point, including one on copyList, is checked for
        // cancel here.
        if (command == cancelCommand) 
        { 
            if (previousScreen != null) 
            {
                displayManager.setFullScreenMode(true);
                displayManager.showScreen(previousScreen);
                App.getInstance().restoreDisplay();
                // Clearing the reference makes later cancels do nothing.
                previousScreen = null;
            }
            return;
        }
    } 
}
