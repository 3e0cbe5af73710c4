// Stand-in for Google Play services' SignInButton (play-services-base, not served): a plain "Sign in" button.
package com.google.android.gms.common;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * Extends Button here, while Play services' SignInButton is a FrameLayout that holds its own
 * styled button.
 */
public class SignInButton extends Button {
    public static final int SIZE_STANDARD = 0;
    public static final int SIZE_WIDE = 1;
    public static final int COLOR_DARK = 0;
    public static final int COLOR_LIGHT = 1;

    public SignInButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setText("Sign in with Google");
    }

    public void setSize(int buttonSize) {
        setMinWidth(buttonSize == SIZE_WIDE ? 400 : 0);
    }

    public void setColorScheme(int colorScheme) {
        setTextColor(colorScheme == COLOR_DARK ? 0xFFFFFFFF : 0xFF757575);
        setBackgroundColor(colorScheme == COLOR_DARK ? 0xFF4285F4 : 0xFFFFFFFF);
    }
}
