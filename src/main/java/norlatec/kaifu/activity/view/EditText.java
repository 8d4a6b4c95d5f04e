/*
 * A search box that is an AppCompatEditText with only the two-argument constructor, so it can be
 * inflated from a layout but not created in code without attributes.
 */
package norlatec.kaifu.activity.view;

import android.content.Context;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;

/**
 * 产品搜索框
 */
public class EditText extends AppCompatEditText {
    public EditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
