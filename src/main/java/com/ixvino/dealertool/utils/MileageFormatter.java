/*
 * Regroups mileage text with commas every three digits from the right, after removing existing
 * commas; 123456 becomes 123,456. Unlike DollarFormatter, it keeps other characters, adds no
 * prefix and throws on null.
 */
package com.ixvino.dealertool.utils;

public class MileageFormatter {
    public static String getFormattedMileage (String editable)
    {
        String newItemMileage = editable.toString();
        newItemMileage = newItemMileage.replace (",", "");

        String str = new StringBuilder(newItemMileage).reverse().toString();
        StringBuilder sb = new StringBuilder();
        for(int m = 1; m <= str.length(); m++)
        {
            char cc = str.charAt(m - 1);
            sb.append(cc);
            if(m % 3 ==0 && m != str.length() && m > 0)
            {
                sb.append(",");
            }
        }

        str = sb.reverse().toString();

        return str;
    }
}
