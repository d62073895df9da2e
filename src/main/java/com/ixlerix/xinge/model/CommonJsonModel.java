package com.ixlerix.xinge.model;

/**
 * A server answer under the name the requests use: the same fields as ApiResult2 (code, result
 * message, raw data).
 */
public class CommonJsonModel extends ApiResult2 {
}
