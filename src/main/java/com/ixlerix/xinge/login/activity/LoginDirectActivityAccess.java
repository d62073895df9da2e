/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.ixlerix.xinge.login.activity;

class LoginDirectActivityAccess
{
}
