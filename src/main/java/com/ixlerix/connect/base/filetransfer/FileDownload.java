package com.ixlerix.connect.base.filetransfer; public class FileDownload {}
