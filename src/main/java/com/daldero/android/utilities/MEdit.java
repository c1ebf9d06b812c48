/*
 * Returns true when the field's trimmed text fails Android's email pattern, which includes empty
 * text.
 */
package com.daldero.android.utilities;

import android.util.Patterns;
import android.widget.EditText;

public class MEdit {

    public static boolean isInValidEmailAddress(EditText editText) {
        return !Patterns.EMAIL_ADDRESS.matcher(editText.getText().toString().trim()).matches();
    }
}
