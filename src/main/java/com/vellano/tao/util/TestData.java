/*
 * Holds mutable static sample data reachable from anywhere in the app: fixed account names and
 * passwords, a current-user marker with a buy flag, initially empty goods, circle and order lists,
 * and twelve type labels.
 */
package com.vellano.tao.util;

import com.vellano.tao.module.model.Goods;
import com.vellano.tao.module.model.circle;

import java.util.ArrayList;

public class TestData {
    private static int id = 0;

    /**
     * Returns the counter, then increments it, so successive calls give 0, 1, 2 and onward.
     */
    public static int getId() {
        return id++;
    }

    public static String username1;

    public static String username2;

    public static String name1 = "buy";

    public static String password1 = "buy";

    public static String name2 = "sell";

    public static String password2 = "sell";

    public static ArrayList<Goods> testgoodsList = new ArrayList<Goods>();
    public static ArrayList<circle> testCircleList = new ArrayList<circle>();

    public static ArrayList<Goods> testOrdsList = new ArrayList<Goods>();

    public static boolean isBuy = true;

    public static String currUser = "buy";

    public static String types[] = { 
            "DIY美食dddddddddddddd",
            "DIY美食1",
            "DIY美食2", 
            "DIY美食3", 
            "DIY美食4",
            "DIY美食5",
            "DIY美食6",
            "DIY美食7",
            "DIY美食8",
            "DIY美食9",
            "DIY美食10", 
            "DIY美食11",
          };
}
