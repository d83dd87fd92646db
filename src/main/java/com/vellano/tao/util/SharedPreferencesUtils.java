/*
 * Keeps search history as one comma-joined string in a private SharedPreferences file, oldest
 * entry first, and returns it as a list with the newest key first.
 */
package com.vellano.tao.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;

public class SharedPreferencesUtils {

    private static String SHARED = "SharedPreferencesUtils";

    private static String HISTORY_KEY = "history_key";

    public static ArrayList<String> getHistorySearchKeys(Context c) {
        SharedPreferences mySharedPreferences = c.getSharedPreferences(SHARED,
                Context.MODE_PRIVATE);

        String chooseStr = mySharedPreferences.getString(HISTORY_KEY, "");
        return getArrayListStr(chooseStr);
    }

    /**
     * Moves key to the newest end and drops its earlier copy: stored "a,b,c" plus "b" becomes
     * "a,c,b", which reads back as [b, c, a]. An empty key stores "" and so clears the whole
     * history.
     */
    public static void setHistorySearchKeys(Context c, String key) {
        StringBuffer buffer = new StringBuffer();
        if (!key.equals("")) {
            ArrayList<String> list = getHistorySearchKeys(c);

            // The list is newest-first, so walking it backwards rebuilds the stored oldest-first
            // order.
            for (int i = list.size() - 1; i >= 0; i--) {
                if (!list.get(i).equals(key)) {
                    buffer.append(list.get(i)).append(",");
                }
            }

            buffer.append(key);
        }

        SharedPreferences mySharedPreferences = c.getSharedPreferences(SHARED,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = mySharedPreferences.edit();
        editor.putString(HISTORY_KEY, buffer.toString());

        editor.commit();
    }

    /**
     * Splits on commas and walks backwards so the last stored key comes first; empty pieces,
     * including those from "", are skipped.
     */
    private static ArrayList<String> getArrayListStr(String str) {
        ArrayList<String> list = new ArrayList<String>();
        String[] chooseList = str.split(",");
        for (int i = chooseList.length - 1; i >= 0; i--) {
            try {
                if (!chooseList[i].equals(""))
                    list.add(chooseList[i]);
            } catch (Exception e) {

            }
        }

        return list;
    }
}
