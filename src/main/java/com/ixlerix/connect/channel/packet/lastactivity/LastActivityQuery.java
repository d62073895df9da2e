package com.ixlerix.connect.channel.packet.lastactivity; public class LastActivityQuery {}
