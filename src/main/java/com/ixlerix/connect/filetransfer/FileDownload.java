package com.ixlerix.connect.filetransfer; public class FileDownload {}
