package unnamed;

import java.util.Vector;

public final class StyleSheet
{
    private StyleRuleTable rules = new StyleRuleTable();
    public static String VISITED_SELECTOR = "a:visited";
    private static CssStyleRule visitedStyle;
    
    /** creates an empty style sheet, rules are added by parse.
     * @param sshName, not used
     */
    public StyleSheet(String sshName)
    {
    }
    
    /** parse style sheet string and add its rules.
     * @param txt, the style sheet text
     */
    public final void parse(String txt)
    {
        if (txt == null
                || txt.trim().length() == 0)
        {
            Log.error("[parseString]argument txt error");
            // get visited style;
            visitedStyle = rules.getRule(VISITED_SELECTOR);
            return;
        }
        Vector blocks = CssTokenizer.split(txt, "}");
        
        String block, selector;
        Vector sels;
        String body;
        int index;
        for (int i = 0, size = blocks.size(); i < size; i++)
        {
            block = (String) blocks.elementAt(i);
            index = block.indexOf('{');
            if (index == -1// no '{'
                    || index >= block.length() - 1)
            {//no key-value pairs
                continue;
            }
            selector = block.substring(0, index);
            sels = CssTokenizer.split(selector, ",");
            body = block.substring(index + 1).trim();
            if (body.length() == 0)
            {//no key-value pairs
                continue;
            }
            for (int j = 0; j < sels.size(); j++)
            {
                selector = ((String) sels.elementAt(j)).trim();
                if(selector.length() == 0)
                {//ignore empty selector.
                    continue;
                }
                rules.addRule(selector, body);
            }
            sels.removeAllElements();
        }
        blocks.removeAllElements();
        // get visited style;
        visitedStyle = rules.getRule(VISITED_SELECTOR);
    }
    
    /** find style declaration with specified selector.
     * @param selector, the selector.
     * @return, style declaration,null if not exist.
     */
    public final CssStyleRule findRule(String selector)
    {
        return rules.getRule(selector);
    }
    
    public final void dispose()
    {
        rules.clear();
        rules=null;
    }
    
    public static CssStyleRule getVisitedStyle()
    {
        return visitedStyle;
    }

}
