/*
 * Three enum constants naming sources: text, camera and gallery.
 */
package com.dorrino.girls.dressup.photo_editor;

public enum DirType {TEXT, CAMERA, GALLERY}
