// Stand-in for the EasyFonts library (no version of it is served): the typeface of stubs/assets/fonts,
// which is a copy of this machine's DejaVu Serif Italic under the library's font name.
package com.vstechlab.easyfonts;

import android.content.Context;
import android.graphics.Typeface;

public class EasyFonts {

    public static Typeface caviarDreamsItalic(Context context) {
        return Typeface.createFromAsset(context.getAssets(), "fonts/CaviarDreams_Italic.ttf");
    }
}
