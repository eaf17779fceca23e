/*
 * Stand-in for the portal host's helpers: the portal's menu for selected objects. Its items act
 * on those objects: Bookmark adds them to the project's bookmarks, Copy identifiers puts their
 * identifiers on the clipboard (one a line) and prints them.
 */
package com.lanvebex.catweb.helpers;

import com.lanvebex.catweb.base.util.CommonSupport;
import com.lanvebex.catweb.databackend.dataType.PELeaf;

import java.awt.MenuItem;
import java.awt.Toolkit;
import java.awt.datatransfer.StringSelection;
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

    MenuItem copy = new MenuItem("Copy identifiers");
    copy.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        StringBuffer ids = new StringBuffer();
        for (int i = 0; i < objects.length; i++) {
          ids.append(objects[i].getId()).append("\n");
        }
        Toolkit.getDefaultToolkit().getSystemClipboard().setContents(
            new StringSelection(ids.toString()), null);
        System.out.println("identifiers: " + ids.toString().replace('\n', ' ').trim());
      }
    });

    return new MenuItem[] { bookmark, copy };
  }
}
