package com.ixlerix.connect.channel.packet.datetime; public class DateTimeResponse {}
