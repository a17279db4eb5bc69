/*
 * One-method callback that receives the position of a photo whose detail should open.
 */
package com.calvibex.skatewallpaper;

public interface OnPhotoClickListener {

    void openPhotoDetail(int position);
}
