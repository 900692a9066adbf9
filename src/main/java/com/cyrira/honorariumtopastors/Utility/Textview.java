/*
 * Text view used for the name and number fields that adds nothing to AppCompatTextView; having
 * only the attribute-set constructor, it is meant for inflation from layouts.
 */
package com.cyrira.honorariumtopastors.Utility;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class Textview extends AppCompatTextView {

    public Textview(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
