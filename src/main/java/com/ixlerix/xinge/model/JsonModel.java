package com.ixlerix.xinge.model;

/**
 * A server answer (code, result message, raw data) under another name of ApiResult2.
 */
public class JsonModel extends ApiResult2 {
}
