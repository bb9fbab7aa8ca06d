/*
 * Edits an InputComponent's text in a native TextBox that starts with the component's text,
 * maximum length and constraints. The screen current at construction is remembered. Confirm copies
 * the edited text back into the component and Back leaves it as it was. Both then restore
 * full-screen mode, show that screen again, focus the component, scroll a Menu so the focus is
 * visible, and repaint. Paste opens the clipboard list over the editor and returns at once, so the
 * editor stays shown.
 */
package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextBox;

/**
 * InputTextEditor 类继承自 TextBox，用于编辑输入组件的文本.
 */
public final class InputTextEditor extends TextBox implements ActionListener {
    
    // 前一个屏幕，用于在操作完成后返回
    private UiComponent previous;
    
    // 被编辑文本的输入组件
    private InputComponent owner;
    
    // 各种命令按钮，如确认、返回、粘贴
    private Command cmdAccept, cmdBack, cmdPaste;

    /**
     * 构造函数，初始化文本编辑框.
     * 
     * @param c 被编辑文本的输入组件
     */
    public InputTextEditor(InputComponent c) {
        // 调用父类TextBox的构造函数
        super("", c.getText(), c.getMaxLength(), c.getConstraints());
        
        // 保存输入组件
        owner = c;
        
        // 初始化命令按钮
        cmdAccept = new Command(Strings.translate("TextArea.confirm"), Command.OK, 1);
        // commandAction tells the commands apart by identity, not by type or priority, so these
        // only affect where the device places them.
        cmdBack = new Command(Strings.translate("TextArea.back"), Command.BACK, 1);
        // Paste is given the BACK type like cmdBack, yet commandAction still handles it separately
        // because it compares the command objects themselves.
        cmdPaste = new Command(Strings.translate("TextArea.paste"), Command.BACK, 1);
        
        // 将命令按钮添加到TextBox
        this.addCommand(cmdAccept);
        this.addCommand(cmdBack);
        this.addCommand(cmdPaste);
        
        // 设置命令监听器
        this.setCommandListener(this);
        
        // 保存当前屏幕
        previous = App.getInstance().getCurrentScreen();
    }

    /**
     * 处理命令事件（UI版本）.
     */
    public final void commandAction(Command command, UiComponent component) {
        // 空实现
    }

    /**
     * 处理命令事件
     * 
     * @param c 用户触发的命令
     * @param d 发生命令的屏幕对象
     */
    public final void commandAction(Command c, Displayable d) {
        // 如果是确认命令
        if (c == cmdAccept) {
            // 将输入组件的文本设置为TextBox的输入文本
            owner.setText(this.getString());
        }
        
        // 如果是粘贴命令
        if (c == cmdPaste) {
            // 创建剪贴板屏幕对象
            ClipboardScreen clipboard = new ClipboardScreen();
            
            // 显示粘贴选项列表
            clipboard.showPasteList(this);
            
            // 返回，等待用户选择
            return;
        }
        
        // 获取App实例
        App app = App.getInstance();
        
        // 设置全屏显示模式
        app.setFullScreenMode(true);
        
        // 恢复先前的屏幕对象
        app.showScreen(previous);
        
        // 显示输入组件
        app.focus(owner);
        
        // 如果前一个屏幕是菜单，改变其大小
        if (previous instanceof Menu) {
            ((Menu) previous).ensureFocusVisible(-1, -1);
        }
        
        // 刷新屏幕
        app.repaint();
    }
}
