/*
 * Converts search terms shown in the interface into the English tokens that the search expects.
 * Operators are matched against the first three entries of a string-array resource, and database
 * titles are looked up by index in the parallel title and type lists of SearchParmJsonUtils.
 */
package com.drarorel.android.cnkimobile.seniorsearch;

import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimoble.CnkiApplication;
import com.drarorel.android.cnkimoble.util.SearchParmJsonUtils;

public class SeniorSearchUtil {

    public static String oper2English(String operator) {
        StringBuilder english = new StringBuilder();
        String[] oper = CnkiApplication.getInstance().getResources()
                .getStringArray(R.array.search_conditions_relation_list);

        // If the resource has fewer than three entries, the result is empty, and an operator that
        // matches none of them also yields an empty string.
        if (oper.length < 3) {
            return "";
        }

        operator = operator.trim();
        if (operator.equals(oper[0])) {
            english.append("and");
        } else if (operator.equals(oper[1])) {
            english.append("or");
        } else if (operator.equals(oper[2])) {
            english.append("not");
        }

        return english.toString();
    }

    public static String dataBase2En(String database) {
        // A title found at index 2 returns type 2. A title that is missing, or whose index is past
        // the end of the types list, gives "".
        int index = SearchParmJsonUtils.getInstance().getAllTitles().indexOf(database);
        return index > -1 && index < SearchParmJsonUtils.getInstance().getAllTypes().size() ? SearchParmJsonUtils
                .getInstance().getAllTypes().get(index) : "";
    }
}
