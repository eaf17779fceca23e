/*
 * Stand-in for the portal host's user settings: a named repository of settings, kept as the
 * properties file <name>.properties in the settings folder (system property catweb.settings.dir,
 * default ${user.home}/.catweb). One repository per name in the JVM; its file is read when the
 * repository is first asked for. Writes wait for commit(); saveRepository() writes the file.
 */
package com.lanvebex.catweb.base.settings;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;

public class SettingRepository {
  private static Hashtable repositories = new Hashtable();

  // marks a key removed by a pending write
  private static final Object REMOVED = new Object();

  private String name;
  private File file;
  private Properties values = new Properties();
  private Hashtable pending = new Hashtable();

  public static synchronized SettingRepository getRepository(String name) {
    SettingRepository repository = (SettingRepository) repositories.get(name);
    if (repository == null) {
      repository = new SettingRepository(name);
      repositories.put(name, repository);
    }
    return repository;
  }

  /** The folder of the user settings, also the one of the bookmarks. */
  public static File getSettingsDir() {
    String dir = System.getProperty("catweb.settings.dir");
    if (dir == null || dir.length() == 0) {
      dir = System.getProperty("user.home") + File.separator + ".catweb";
    }
    return new File(dir);
  }

  private SettingRepository(String name) {
    this.name = name;
    file = new File(getSettingsDir(), name + ".properties");
    if (file.exists()) {
      try {
        FileInputStream in = new FileInputStream(file);
        try {
          values.load(in);
        } finally {
          in.close();
        }
      } catch (IOException e) {
        System.err.println("ERROR: cannot read the settings " + file + " : " + e);
      }
    }
  }

  public synchronized String readString(String key) throws SettingException {
    String value = null;
    if (key != null) {
      value = values.getProperty(key);
    }
    if (value == null) {
      throw new SettingException("No setting " + key + " in " + name);
    }
    return value;
  }

  public boolean readBoolean(String key) throws SettingException {
    String value = readString(key);
    if (value.equalsIgnoreCase("true")) {
      return true;
    }
    if (value.equalsIgnoreCase("false")) {
      return false;
    }
    throw new SettingException("Setting " + key + " is not a boolean : " + value);
  }

  public int readInt(String key) throws SettingException {
    String value = readString(key);
    try {
      return Integer.parseInt(value.trim());
    } catch (NumberFormatException e) {
      throw new SettingException("Setting " + key + " is not an integer : " + value);
    }
  }

  /** A null value removes the key (at commit). */
  public synchronized void writeString(String key, String value) throws SettingException {
    if (key == null || key.length() == 0) {
      throw new SettingException("No key given to write in " + name);
    }
    if (value == null) {
      pending.put(key, REMOVED);
    } else {
      pending.put(key, value);
    }
  }

  public void writeBoolean(String key, boolean value) throws SettingException {
    writeString(key, String.valueOf(value));
  }

  public void writeInt(String key, int value) throws SettingException {
    writeString(key, String.valueOf(value));
  }

  /** Applies the pending writes; they are read back from now on. */
  public synchronized void commit() {
    for (Enumeration e = pending.keys(); e.hasMoreElements();) {
      String key = (String) e.nextElement();
      Object value = pending.get(key);
      if (value == REMOVED) {
        values.remove(key);
      } else {
        values.setProperty(key, (String) value);
      }
    }
    pending.clear();
  }

  /** Writes the committed settings to the file. */
  public synchronized void saveRepository() {
    try {
      file.getParentFile().mkdirs();
      FileOutputStream out = new FileOutputStream(file);
      try {
        values.store(out, "User settings " + name);
      } finally {
        out.close();
      }
    } catch (IOException e) {
      System.err.println("ERROR: cannot save the settings " + file + " : " + e);
    }
  }
}
