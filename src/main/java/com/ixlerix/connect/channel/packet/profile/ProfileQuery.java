package com.ixlerix.connect.channel.packet.profile; public class ProfileQuery {}
