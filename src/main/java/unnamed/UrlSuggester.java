/*
 * Produces up to 20 URL completions for the text typed so far. suggest() clears and refills one
 * shared results Vector: prefix completions when the text has no dot, suffix completions when it
 * has two or more dots, and otherwise matches from browsing history and then a fixed site list.
 * Each add helper returns false once the cap is reached, and suggest then stops and returns the
 * results. The same Vector instance is returned on every call, so each call overwrites what the
 * previous one returned.
 */
package unnamed;

import java.util.Vector;

public final class UrlSuggester
{
    private static String PREFIXES[] = { "www.", "wap." };
    private static String SUFFIXES[] = { ".com", ".com.cn", ".net", ".cn", ".org" };
    private static String COMMON_SITES[] = {
        "www.baidu.com", "www.qq.com", "www.163.com", "www.taobao.com", "www.sohu.com", 
        "www.youku.com", "www.tudou.com", "www.pconline.com.cn", "www.hexun.com", "www.tom.com", 
        "www.sogou.com", "www.mop.com", "www.hao123.com"
    };

    /**
     * Reused across calls instead of being allocated per call.
     */
    private Vector results = new Vector();

    /**
     * Cap on the number of results; every add helper checks it before adding.
     */
    private static byte maxResults = 20;
    
    public UrlSuggester() {}

    public final Vector suggest(String typed) 
    {
        this.results.removeAllElements();
        boolean haveDot = false;
        int dot= typed.indexOf('.');
        // >=0 indicate at least one dot
        if(dot >= 0) haveDot= true;

        // no dot yet
        if(haveDot == false) {
            // suggest prefix: www.,...
            if(this.addPrefixSuggestions(typed) == false)
                return this.results;
        }

        // Text with two or more dots returns after the domain step, so history and the fixed list
        // are never searched for it.
        if(haveDot) {
            int end= typed.indexOf('.', dot+1);
            // >=0 indicate contains two dots at least
            if(end >= 0) {
                // suggest domain: tudou.com,...
                this.addDomainSuggestions(typed);
                return this.results;
            }
        }

        // suggest from history
         if(this.addHistorySuggestions(typed) == false) 
                return this.results;
        
        // suggest from frequently used
        if(this.addCommonSuggestions(typed) == false)
             return this.results;
        
        return this.results;
    }
    
    private boolean addDomainSuggestions(final String typed) 
    {
        int dot= typed.indexOf('.');
        if(dot  >= 0) 
        {
            int end= typed.indexOf('.', dot + 1);
            // contains two dots at least
            if(end >= 0) 
            {
                final String suffix = typed.substring(end);
                final String prefix = typed.substring(0, end);
                final int size = SUFFIXES.length;
                for (int i = 0; i < size; i++) 
                {
                    if (SUFFIXES[i].startsWith(suffix)) 
                    {
                        if (this.results.size() >= UrlSuggester.maxResults) {
                            return false;
                        }
                        this.results.addElement(prefix + SUFFIXES[i]);
                    }
                }                
            }
        }
        return true;
    }

    /**
     * Empty input matches every prefix, because startsWith("") is true.
     */
    private boolean addPrefixSuggestions(final String typed) 
    {
        if (PREFIXES == null) {
            throw new NullPointerException("mPrefix can't be null.");
        }
        int len = PREFIXES.length; 
        for(int i=0; i<len; i++) 
        {
            if(PREFIXES[i].startsWith(typed)) 
            {
                if(this.results.size() >= UrlSuggester.maxResults) {
                    return false;
                }
                this.results.addElement(PREFIXES[i]);
            }
        }
        return true;
    }

    /**
     * Only history URLs that start with UrlScheme.schemes[0] are used; their first seven
     * characters are dropped before comparing with the typed text. A full result list returns true
     * here without reading history.
     */
    private boolean addHistorySuggestions(final String typed) 
    {
        final int maxCount = UrlSuggester.maxResults - this.results.size();
        if (maxCount == 0) {
            return true;
        }
        final Vector visitedPages = gr.talretix.main.HistoryScreen.loadHistory();
        final Vector matchedList = new Vector();
        for(int i=0,size=visitedPages.size(); i<size; i++) 
        {
            final TripleRecord record = (TripleRecord)visitedPages.elementAt(i);
            String url= record.getSecond();
            if (url.startsWith(UrlScheme.schemes[0])) 
            {
                url= url.substring(7);
                if(url.startsWith(typed)) 
                {
                    matchedList.addElement(url);
                }
            }
        }
        // Duplicates and the cap are handled in addAllSuggestions, so matches already in results
        // are skipped.
        return this.addAllSuggestions(matchedList);
    }

    private boolean addCommonSuggestions(final String typed) 
    {
        final int maxCount = UrlSuggester.maxResults - this.results.size();
        if(maxCount == 0) {
            return true;
        }
        // The cap is checked before each candidate, matching or not, so a full list returns false
        // even if no later site would match.
        for(int i=0,size=UrlSuggester.COMMON_SITES.length; i<size; i++) 
        {
            if(this.results.size() >= UrlSuggester.maxResults) {
                return false;
            }
            if(UrlSuggester.COMMON_SITES[i].startsWith(typed)) 
            {
                if(!this.containsResult(UrlSuggester.COMMON_SITES[i])) 
                {
                    this.results.addElement(UrlSuggester.COMMON_SITES[i]);
                }
            }
        }
        return true;
    }

    /**
     * An empty input list returns true, so the caller goes on to the next source.
     */
    private boolean addAllSuggestions(final Vector dataList) 
    {
        final int maxCount = dataList.size();
        if (maxCount <= 0) {
            return true;
        }
        for (int i = 0; i < maxCount; i++) 
        {
            if (this.results.size() >= UrlSuggester.maxResults) {
                return false;
            }
            final String suggestion = (String) dataList.elementAt(i);
            if (!this.containsResult(suggestion)) {
                this.results.addElement(suggestion);
            }
        }
        return true;
    }

    /**
     * Linear equals() scan over the current results, used to drop duplicates between history and
     * the fixed list.
     */
    private boolean containsResult(final String result) 
    {
        for (int count = this.results.size(), i = 0; i < count; i++) 
        {
            String element = (String)this.results.elementAt(i);
            if(element.equals(result)) 
            {
                return true;
            }
        }
        return false;
    }
}
