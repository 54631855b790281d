/*
 * String keys for sticker categories; IconActivity passes MALE or FEMALE to
 * FileUtils.getAssetItems to choose which asset items are listed.
 */
package com.dorrino.girls.dressup.photo_editor;

public class StickerType {
    public static final String PATTERN = "pattern";
    public static final String EFFECTS = "effects";
    public static final String FRAMES = "frames";
    public static final String MALE = "male";
    public static final String FEMALE = "female";
    public static final String STICKERS = "stickers";
    public static final String TEXTS = "texts";
    public static final String HEARTS = "hearts";
}
