/*
 * Subclasses the support FileProvider unchanged, so it serves files through content URIs.
 */
package com.calvilor.ingdannews.provider;

import android.support.v4.content.FileProvider;

public class PhotoPickerProvider extends FileProvider {
}
