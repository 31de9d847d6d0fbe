package com.ixvino.dealertool.utils;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import java.lang.ref.WeakReference;

/**
 * TextWatcher that rewrites typed digits in place as "(XXX) XXX-XXXX" and repositions the cursor.
 */
public class UsPhoneNumberFormatter implements TextWatcher {
    //This is the flag that indicates if we're currently changing the text.
    private boolean formatting;
    private int lastStartLocation;
    private String lastBeforeText;
    private WeakReference<EditText> weakEditText;

    public UsPhoneNumberFormatter(WeakReference<EditText> weakEditText) {
        this.weakEditText = weakEditText;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        // Snapshot taken before the edit, because by afterTextChanged the Editable already holds
        // the new text.
        lastStartLocation = start;
        lastBeforeText = s.toString();
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before,
                              int count) {
        // Nothing
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Just to be safe we check for a potential recursive call.
        if (!formatting) {
            // formatEnteredNumber rewrites the Editable, which fires this watcher again. The flag
            // turns that nested call into a no-op.
            formatting = true;
            int curPos = lastStartLocation;
            String beforeValue = lastBeforeText;
            String currentValue = s.toString();

            String formattedString = formatEnteredNumber(s);
            // On insertion the cursor keeps its distance from the end of the text. Example: "(555)
            // 12" typed at 8 becomes "(555) 123", and diff = 9 - (8 - 8) = 9, which is the end.
            if (currentValue.length() > beforeValue.length()) {
                int diff = (formattedString.length() - (beforeValue.length() - curPos));
                weakEditText.get().setSelection(diff < 0 ? 0 : diff);
            } else {
                // On deletion the distance is measured from the edited text. If the character left
                // of the cursor is a separator, the cursor steps back over it.
                int diff = (formattedString.length() - (currentValue.length() - curPos));
                if (diff > 0 && !Character.isDigit(formattedString.charAt(diff - 1))) {
                    diff--;
                }
                weakEditText.get().setSelection(diff < 0 ? 0 : diff);
            }
            formatting = false;
        }
    }

    /**
     * This method formats the entered number and set the Editable with its value.
     */
    private String formatEnteredNumber(Editable s) {
        // Strips non-digits in place. i only advances when nothing was deleted, since a delete
        // shifts the next char into position i.
        int i = 0;
        while (i < s.length()) {
            char c = s.charAt(i);
            if (!Character.isDigit(c)) {
                s.delete(i, i + 1);
            } else {
                i++;
            }
        }
        String formattedString = formatUSANumber(s.toString());
        s.clear();
        s.append(formattedString);
        return formattedString;
    }

    /**
     * This method is used to format entered number in US format in edit text
     *
     * @param phoneNumber phone number string which need to be formatted..
     * @return formatted & valid phone number
     */
    public static String formatUSANumber(String phoneNumber) {
        int lengthOfEnteredNumber = 0;
        StringBuilder stringBuilder = new StringBuilder();
        // Examples: "555" stays "555", "5551" gives "(555) 1", "5551234567" gives "(555)
        // 123-4567", and extra digits go to the last group. Null or empty input is returned
        // unchanged.
        if (phoneNumber != null && phoneNumber.length() > 0) {
            int size = phoneNumber.length();
            if (size + lengthOfEnteredNumber > 3) {
                stringBuilder.append("(" + phoneNumber.substring(0, 3) + ") ");
                lengthOfEnteredNumber += 3;
            }
            if (size - lengthOfEnteredNumber > 3) {
                stringBuilder.append(phoneNumber.substring(lengthOfEnteredNumber, lengthOfEnteredNumber + 3) + "-");
                lengthOfEnteredNumber += 3;
            }
            if (size > lengthOfEnteredNumber) {
                stringBuilder.append(phoneNumber.substring(lengthOfEnteredNumber));
            }
            phoneNumber = stringBuilder.toString();
        }
        return phoneNumber;
    }

    /**
     * This method is used to format USA phone number to not include any formatting
     *
     * @param phoneNumber USA format phone number
     * @return USA phone number not including any formatting
     */
    public static String giveUSPhoneNumberWithoutFormat(String phoneNumber) {
        String formattedPhoneNumber = null;
        // Only the exact 14-character form "(XXX) XXX-XXXX" is unpacked by position, e.g. "(555)
        // 123-4567" gives "5551234567". Anything else returns null.
        if (phoneNumber != null && phoneNumber.length() == 14) {
            formattedPhoneNumber = phoneNumber.substring(1, 4);
            formattedPhoneNumber += phoneNumber.substring(6, 9);
            formattedPhoneNumber += phoneNumber.substring(10, 14);
            return formattedPhoneNumber;
        }
        return formattedPhoneNumber;
    }

    /**
     * This method is used to format a phone number from another format to USA format
     *
     * @param phoneNumber - phone number need to format.
     * @return USA formatted phone number.
     */
    public static String formatToUSANumberFromOtherFormat(String phoneNumber) {
        if (phoneNumber != null && phoneNumber.length() > 0) {
            phoneNumber = phoneNumber.replaceAll("[^0-9]", "");
            // With fewer than ten digits, the bare digits are returned without punctuation.
            if (phoneNumber.length() > 9) {
                phoneNumber = formatUSANumber(phoneNumber);
            }
        }
        return phoneNumber;
    }

    /**
     * Truncate an International phone number to a 10 digit domestic number.
     */
    public static String getDomesticPhone(String number) {
        if (number != null && number.length() > 0) {
            number = number.replaceAll("[^0-9]", "");
            // Keeps the last ten digits, e.g. "+1 555 123 4567" gives "15551234567" and then
            // "5551234567". Shorter input is returned as digits only.
            int diff = number.length() - 10;
            if (diff > 0) {
                number = number.substring(diff);
            }
        }
        return number;
    }
}
