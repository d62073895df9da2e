package com.ixlerix.connect.filetransfer;

public class FileServer {	

	public enum Store {
		/** Store for transferred files */
		files("files"),
		/** Store for profile images */
		profile("profile");
		
		String path;
		Store(String path) {
			this.path = path;
		}
		
		public String getPath() {
			return path;
		}

		/** Appends local path to the current file store path */
		public String appendPath(String path) {
			return this.path + "/" + path;
		}
	}
}
