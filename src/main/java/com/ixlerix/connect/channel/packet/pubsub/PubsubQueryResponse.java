package com.ixlerix.connect.channel.packet.pubsub; public class PubsubQueryResponse {}
