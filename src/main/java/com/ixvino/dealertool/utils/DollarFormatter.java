/*
 * Reformats money text as "$ " followed by digits grouped in threes with commas. A null argument
 * throws inside the try and yields "".
 */
package com.ixvino.dealertool.utils;

public class DollarFormatter {

    public static String getFormattedAmount (String editable)
    {
        String strFormattedPrice = "";
        try
        {
            String newItemPrice = editable.toString();
            // Stripping commas, the "$ " prefix and dots lets already formatted text be regrouped.
            // Dots are dropped, not kept, so "12.50" becomes "$ 1,250".
            newItemPrice = newItemPrice.replace (",", "");
            newItemPrice = newItemPrice.replace ("$ ", "");
            newItemPrice = newItemPrice.replace (".", "");

            // Grouping runs over the reversed string so commas fall every three digits from the
            // right: 1234567 reverses to 7654321, becomes 765,432,1, and reverses back to
            // 1,234,567.
            String str = new StringBuilder(newItemPrice).reverse().toString();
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
            strFormattedPrice = str;
            // Empty input stays "" with no prefix.
            if(strFormattedPrice.length() > 0)
            {
                strFormattedPrice = "$ " + strFormattedPrice;
            }
        }
        catch (Exception ex)
        {

        }
        return strFormattedPrice;
    }
}
