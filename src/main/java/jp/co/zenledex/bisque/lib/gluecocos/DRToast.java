/*
 * Wraps Android Toast so a message can be shown at a chosen position for a chosen duration given
 * as enums. SHOW_TIME and ANCHOR_POS also map the plain ints that DRToastManager receives to enum
 * values. Unknown numbers fall back to SHORT and TOP.
 */
package jp.co.zenledex.bisque.lib.gluecocos;

import android.app.Activity;
import android.view.Gravity;
import android.widget.Toast;

public class DRToast {
	/**
	 * m_context
	 */
	private Activity m_context = null;
	
	
	/**
	 * enum SHOW_TIME
	 */
	public enum SHOW_TIME {
        SHORT(0), LONG(1);

        private int m_value = 0;

        SHOW_TIME(int value) {
            this.m_value = value;
        }

        public int getValue() {
            return this.m_value;
        }

        /**
         * Searches values linearly. For example, 1 gives LONG, while 5 or -1 matches nothing and
         * yields SHORT.
         */
        public static SHOW_TIME toEnum(int value) {
            for (SHOW_TIME v : SHOW_TIME.values()) {
                if (v.getValue() == value) {
                    return v;
                }
            }
            return SHORT;
        }
    }
	
	/**
	 * enum ANCHOR_POS
	 */
	public enum ANCHOR_POS {
        TOP(0), CENTER(1), BOTTOM(2);

        private int m_value = 0;

        ANCHOR_POS(int value) {
            this.m_value = value;
        }

        public int getValue() {
            return this.m_value;
        }

        /**
         * For example, 2 gives BOTTOM; any value outside 0 to 2 yields TOP.
         */
        public static ANCHOR_POS toEnum(int value) {
            for (ANCHOR_POS v : ANCHOR_POS.values()) {
                if (v.getValue() == value) {
                    return v;
                }
            }
            return TOP;
        }
    }
	
	
	/**
	 * DRToast
	 * @param context
	 */
	public DRToast(Activity context) {
		// The same activity is the context for every toast this instance creates.
		m_context = context;
	}
	
	
	/**
	 * show message
	 */
	public void showMessage(String message, ANCHOR_POS anchor, SHOW_TIME time) {
		
		// create Toast
		int showTime = (time == SHOW_TIME.LONG) ?Toast.LENGTH_LONG :Toast.LENGTH_SHORT; 
		// Only LONG maps to LENGTH_LONG, so SHORT, and any unknown int converted through toEnum,
		// gives LENGTH_SHORT.
		Toast t = Toast.makeText(m_context, message, showTime);
		
		// Offsets are zero, so the toast sits at the top edge, bottom edge or center. A null
		// anchor throws NullPointerException at the switch.
		switch (anchor) {
			case TOP:
				t.setGravity(Gravity.TOP, 0, 0);
				break;
				
			case BOTTOM:
				t.setGravity(Gravity.BOTTOM, 0, 0);
				break;
				
			case CENTER:
				t.setGravity(Gravity.CENTER, 0, 0);
				break;
				
			default:
				t.setGravity(Gravity.TOP, 0, 0);
				break;
		}
		
		// show message
		t.show();
	}
	
	
}
