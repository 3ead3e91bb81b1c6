/*
 * Stand-in for the game's Cocos2d-x helper. nativeProductsDidReceive hands store prices to the
 * native game; here it keeps the last answer it was given so that a test can read it.
 */
package org.cocos2dx.lib;

public class Cocos2dxHelper {
    public static volatile Object[] lastProducts = null;

    public static void nativeProductsDidReceive(boolean succeeded, String[] productIds, String[] prices,
                                                String[] currencyCodes, long[] priceMicros) {
        lastProducts = new Object[]{succeeded, productIds, prices, currencyCodes, priceMicros};
    }
}
