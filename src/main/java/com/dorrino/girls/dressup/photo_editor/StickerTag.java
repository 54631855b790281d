/*
 * Holder describing a sticker: whether it is text, its text and its typeface, all set once in the
 * constructor and read only through getters.
 */
package com.dorrino.girls.dressup.photo_editor;

import android.graphics.Typeface;

public class StickerTag {
        private boolean isText;
        private String text;
        private Typeface typeface;

        public StickerTag(boolean isText, String text, Typeface typeface) {
            this.isText = isText;
            this.text = text;
            this.typeface = typeface;
        }

        public boolean isText() {
            return isText;
        }

        public String getText() {
            return text;
        }

        public Typeface getTypeface() {
            return typeface;
        }
    }
