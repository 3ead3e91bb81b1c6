/*
 * Forwards typeface lookups by path to one registered Implement; get returns null until
 * registImplement is called, and a later registration replaces the earlier one.
 */
package jp.co.zenledex.bisque.lib;

import android.graphics.Typeface;

public class BQTypefaces {
    
    private static Implement m_implement = null;
    
    public static interface Implement {
        public Typeface getTypeface(String path);
    }
    
    public static void registImplement(Implement bq) {
        m_implement = bq;
    }
    
    public static Typeface get(String path) {
        return (m_implement != null) ? m_implement.getTypeface(path) : null;
    }
}
