package com.ixlerix.connect.notification; public class XingePushNotificationListener {}
