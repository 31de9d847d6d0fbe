/*
 * Formats dates as strings for display and for the server. Server timestamps in
 * yyyy-MM-dd'T'HH:mm:ss.SSS are read and written as New York time by getFormatDateTime and
 * noteServiceDateFormattedString. The two Pacific helpers stamp the current moment in Los Angeles
 * time. Each method builds its own SimpleDateFormat per call, so no formatter instance is shared
 * between threads.
 */
package com.ixvino.dealertool.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class DateFormatter {
    static TimeZone estTimeZone = TimeZone.getTimeZone ("America/New_York");
    static TimeZone utcTimeZone = TimeZone.getTimeZone ("UTC");

    public static String currentPacificDateTimeString(Boolean addColonBetweenTZ)
    {
        String isoFormat = "yyyy-MM-dd'T'HH:mm:ssZ";

        String targetZoneString = "America/Los_Angeles";

        final TimeZone zone = TimeZone.getTimeZone(targetZoneString);

        SimpleDateFormat sdf = new SimpleDateFormat(isoFormat);
        sdf.setTimeZone(zone);

        String dateTime = sdf.format(Calendar.getInstance().getTime());

        if(dateTime != null)
        {
            if(addColonBetweenTZ)
            {
                StringBuilder sb = new StringBuilder(dateTime);
                // Z prints the offset as four digits, so inserting at length-2 turns -0800 into
                // -08:00.
                sb.insert(dateTime.length()-2, ":");
                dateTime = sb.toString();
            }
        }

        return dateTime;
    }

    /**
     * Current day only, as MM/dd/yyyy with zero-padded month and day, in Los Angeles time.
     */
    public static String priceAdvisorTradeInRangeDateTime()
    {
        String isoFormat = "MM/dd/yyyy";

        String targetZoneString = "America/Los_Angeles";

        final TimeZone zone = TimeZone.getTimeZone(targetZoneString);

        SimpleDateFormat sdf = new SimpleDateFormat(isoFormat);
        sdf.setTimeZone(zone);

        String dateTime = sdf.format(Calendar.getInstance().getTime());

        return dateTime;
    }

    /**
     * With an empty server time, getFormatDateTime formats the current moment. "a" and "aa" both
     * print the same AM/PM marker, so this method and offerCreatedDateFormattedString give the
     * same text.
     */
    public static String noteDateFormattedString () {
        return getFormatDateTime ("", "M/dd/yyyy h:mm a");
    }

    public static String offerCreatedDateFormattedString () {
        return  getFormatDateTime ("", "M/dd/yyyy h:mm aa");
    }


    public static String noteDateFormattedString (String servertime) {
        return  getFormatDateTime (servertime, "M/dd/yyyy h:mm aa");
    }

    /**
     * Turns a note contact date as NotesFragment writes it ("3/07/2019 2:05 PM") into the server
     * form; text in any other form gives "".
     */
    public static String noteServiceDateFormattedString (String noteTime) {
        SimpleDateFormat noteDateFormat = new SimpleDateFormat ("M/dd/yyyy h:mm a");
        // Both formats use New York time, so the wall-clock value carries over unchanged; 2:05 PM
        // becomes T14:05:00.000.
        noteDateFormat.setTimeZone (estTimeZone);
        SimpleDateFormat serverDateFormat = new SimpleDateFormat ("yyyy-MM-dd'T'HH:mm:ss.SSS");
        serverDateFormat.setTimeZone (estTimeZone);
        try {
            return serverDateFormat.format (noteDateFormat.parse (noteTime));
        } catch (ParseException e) {
            return "";
        }
    }

    public static String offerCreatedDateTime(String servertime){
        return  getFormatDateTime (servertime, "M/dd/yyyy h:mm aa");
    }
    public static String offerExpiredDateTime(String servertime){
        return  getFormatDateTime (servertime, "M/dd/yyyy");
    }

    /**
     * Reads serverTime as New York time and rewrites it with outputDatePattern; for example,
     * 14:05:00.000 prints as 2:05 PM. A null or empty serverTime means now. Input without the .SSS
     * milliseconds fails to parse and gives "". Upper-casing changes only letters, such as the
     * am/pm marker.
     */
    public static String getFormatDateTime(String serverTime, String outputDatePattern) {
        String serverDate = "", returnData = "";
        SimpleDateFormat outputDateFormat = new SimpleDateFormat (outputDatePattern);
        outputDateFormat.setTimeZone (estTimeZone);

        if (serverTime != null && serverTime.length () > 0) {
            try {
                SimpleDateFormat serverDateFormat = new SimpleDateFormat ("yyyy-MM-dd'T'HH:mm:ss.SSS");
                serverDateFormat.setTimeZone (estTimeZone);
                Date date = serverDateFormat.parse (serverTime);
                serverDate = outputDateFormat.format (date);
                returnData = serverDate;
            } catch (ParseException e) {
            }
        } else {
            // A missing server time stands for the current moment.
            returnData = outputDateFormat.format (Calendar.getInstance ().getTime ());
        }

        return returnData.toUpperCase ();
    }
}
