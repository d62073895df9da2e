/*
 * Names the two upload stores, files and profile, each with a path segment. appendPath joins the
 * segment and a name, so profile.appendPath("a.jpg") gives profile/a.jpg.
 */
package com.ixlerix.connect.base.filetransfer;

public class FileServer {

  public static enum Store {
      files("files"),
      profile("profile");

      public String getPath() {
          return path;
      }

      public String appendPath(String s) {
          return (new StringBuilder()).append(path).append("/").append(s).toString();
      }

      String path;

      private Store(final String path1) {
          path = path1;
      }

  }
}
