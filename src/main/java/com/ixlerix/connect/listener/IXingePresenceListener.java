package com.ixlerix.connect.listener; public class IXingePresenceListener {}
