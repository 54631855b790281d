package com.dorrino.girls.dressup.photo_editor.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.Spinner;

import com.dorrino.girls.dressup.photo_editor.R;
import com.dorrino.girls.dressup.photo_editor.listeners.TextDoneListener;

import java.util.Arrays;

/**
 * A text and a choice of the system's typefaces; Done hands the listener the text drawn in that
 * typeface, or a null bitmap when there is no text.
 */
public class TextDialog extends Dialog {
    /**
     * In the order of the typefaces array in strings.
     */
    private static final Typeface[] TYPEFACES = {Typeface.DEFAULT, Typeface.DEFAULT_BOLD, Typeface.SERIF, Typeface.MONOSPACE};
    private final EditText etText;
    private final Spinner spTypeface;
    private TextDoneListener textDoneListener;

    public TextDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_text);
        etText = findViewById(R.id.etText);
        spTypeface = findViewById(R.id.spTypeface);
        findViewById(R.id.btnDone).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String text = etText.getText().toString();
                Typeface typeface = TYPEFACES[spTypeface.getSelectedItemPosition()];
                textDoneListener.onTextDone(text.isEmpty() ? null : drawText(text, typeface), text, typeface);
                dismiss();
            }
        });
    }

    /**
     * Fills in the text and the typeface of a text sticker; null leaves them empty and the first.
     */
    public TextDialog setLandscape(boolean landscape, String text, Typeface typeface) {
        etText.setText(text);
        spTypeface.setSelection(Math.max(0, Arrays.asList(TYPEFACES).indexOf(typeface)));
        return this;
    }

    public void setTextDoneListener(TextDoneListener textDoneListener) {
        this.textDoneListener = textDoneListener;
    }

    private Bitmap drawText(String text, Typeface typeface) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTypeface(typeface);
        paint.setColor(Color.BLACK);
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 40, getContext().getResources().getDisplayMetrics()));
        Paint.FontMetrics metrics = paint.getFontMetrics();
        Bitmap bitmap = Bitmap.createBitmap((int) Math.ceil(paint.measureText(text)),
                (int) Math.ceil(metrics.descent - metrics.ascent), Bitmap.Config.ARGB_8888);
        new Canvas(bitmap).drawText(text, 0, -metrics.ascent, paint);
        return bitmap;
    }
}
