package com.ixlerix.connect.channel.packet.roster; public class XingeRosterPacket {}
