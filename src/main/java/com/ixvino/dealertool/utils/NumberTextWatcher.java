/*
 * Keeps an EditText in a two-decimal number format while the user types, and restyles a related
 * question label and button once a number is entered. afterTextChanged rewrites the Editable
 * itself, which fires the watcher again, and the formatting flag turns that nested call into a
 * no-op. The text "--" becomes "---" and "---" is left as is, so dash text skips number
 * formatting. All views come in as WeakReferences from the caller.
 */
package com.ixvino.dealertool.utils;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.ixvino.dealertool.R;

import java.lang.ref.WeakReference;

public class NumberTextWatcher implements TextWatcher {

    private final WeakReference<EditText> weakEditText;
    private final WeakReference<Context> weakContext;
    private final WeakReference<TextView> weakQuestionLabel;
    private final WeakReference<Button> weakQuestionButton;

    /**
     * True while this watcher is editing the text, so the callbacks its own clear and append
     * trigger are ignored.
     */
    private boolean formatting;

    public NumberTextWatcher(WeakReference<Context> weakContext, WeakReference<EditText> weakEditText, WeakReference<TextView> weakQuestionLabel, WeakReference<Button> weakQuestionButton) {
        this.weakContext = weakContext;
        this.weakEditText = weakEditText;
        this.weakQuestionLabel = weakQuestionLabel;
        this.weakQuestionButton = weakQuestionButton;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (!formatting) {
            formatting = true;

            String str = s.toString();
            // "--" is replaced by "---" with the cursor at the end. This branch and the next do
            // not restyle any view.
            if(str!= null && str.equals("--"))
            {
                s.clear();
                s.append("---");
                weakEditText.get().setSelection(s.toString().length());
            }
            else if(str!= null && str.equals("---"))
            {
                weakEditText.get().setSelection(s.toString().length());
            }
            else
            {
                // Keeps digits only. An empty field becomes "0000", and later "0.00".
                String newStr = str.replaceAll("\\D+","");

                // Pads with leading zeros to four digits or keeps only the first four: "5" becomes
                // "0005", "12345" becomes "1234". Typing after 12.34 therefore leaves 12.34.
                if(newStr.length() < 4)
                {
                    while (newStr.length() < 4)
                    {
                        newStr = "0" + newStr;
                    }
                }
                else
                {
                    newStr = newStr.substring(0,4);
                }

                // A leading zero is dropped, leaving three digits, so "0005" becomes "005".
                if(newStr.substring(0, 1).equals("0"))
                {
                    newStr = newStr.substring(1,4);
                }

                // The last two digits become the decimals: "005" gives "0.05" and "1234" gives
                // "12.34", so the value never exceeds 99.99. Backspacing "12.34" to "12.3" gives
                // "1.23".
                String auxStr1 = newStr.substring(newStr.length() - 2);
                String auxStr2 = newStr.substring(0, newStr.length() - 2);

                newStr = auxStr2 + "." + auxStr1;

                s.clear();
                s.append(newStr);
                // The cursor goes to the end because the new text can differ in length from what
                // was typed.
                weakEditText.get().setSelection(newStr.length());

                // Any number entry, even 0.00 from a cleared field, sets the field and label to
                // black and the button to bluecircleshape with white text. Nothing here changes
                // them back.
                if(weakContext != null && weakContext.get() != null)
                {
                    if(weakEditText.get() != null && weakEditText != null)
                    {
                        weakEditText.get().setTextColor(ContextCompat.getColor(weakContext.get(), R.color.colorblack));
                    }

                    if (weakQuestionLabel.get() != null && weakQuestionLabel != null)
                    {
                        weakQuestionLabel.get().setTextColor(ContextCompat.getColor(weakContext.get(), R.color.colorblack));
                    }

                    if (weakQuestionButton.get() != null && weakQuestionButton != null)
                    {
                        weakQuestionButton.get().setBackground (ContextCompat.getDrawable(weakContext.get(), R.drawable.bluecircleshape));
                        weakQuestionButton.get().setTextColor (ContextCompat.getColor(weakContext.get(), R.color.colorWhite));
                    }
                }
            }
            // Reset only after every rewrite, so the nested callbacks from clear and append saw
            // formatting as true.
            formatting = false;
        }
    }
}
