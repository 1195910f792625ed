/*
 * Adds nothing; it is the resume menu under this package's name.
 */
package com.lorlelin.chapters;

import com.lorlelin.gallery.ResumeMenu;

public class PlainMenu extends ResumeMenu {

}
