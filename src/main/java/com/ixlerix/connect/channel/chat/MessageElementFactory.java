package com.ixlerix.connect.channel.chat;

public class MessageElementFactory {
}
