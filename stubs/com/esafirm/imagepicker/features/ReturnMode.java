// Stand-in for the image picker library's return modes: only ALL is used, and the stand-in always
// returns the picked picture at once.
package com.esafirm.imagepicker.features;

public enum ReturnMode {
    ALL
}
