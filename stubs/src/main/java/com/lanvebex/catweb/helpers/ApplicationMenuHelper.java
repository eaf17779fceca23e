/*
 * Stand-in for the portal host's helpers: the portal's menu for selected objects. Its item
 * Bookmark adds them to the project's bookmarks.
 */
package com.lanvebex.catweb.helpers;

import com.lanvebex.catweb.base.util.CommonSupport;
import com.lanvebex.catweb.databackend.dataType.PELeaf;

import java.awt.MenuItem;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class ApplicationMenuHelper {
  /** The items in one flat list. */
  public static final int FLAT = 0;

  public ApplicationMenuHelper() {
  }

  public MenuItem[] menusRequested(final PELeaf[] objects, int layout) {
    MenuItem bookmark = new MenuItem("Bookmark");
    bookmark.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        CommonSupport.addBookmarkInProject(objects);
      }
    });

    return new MenuItem[] { bookmark };
  }
}
