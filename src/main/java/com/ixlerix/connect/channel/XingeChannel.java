package com.ixlerix.connect.channel; public class XingeChannel {}
