/*
 * Turns an HTTP status code into a localized message from string resources. The codes 400–417 and
 * 500–505 each have their own resource. Any other code, including success codes, gets the fixed
 * English text "unknow error!".
 */
package com.ixlerix.xinge.utils;

import android.content.Context;

import com.ixlerix.xinge.R;

public class HttpErrorHelper {
	
	/**
	 * The resource is looked up through the given context, so a null context fails for every
	 * mapped code.
	 */
	public static String parseHttpError(Context context, int httpErrorCode) {
		String discprtion;
		switch (httpErrorCode) {
		case 400:
			discprtion = context.getString(R.string.HTTP_ERROR_400);
			break;
		case 401:
			discprtion = context.getString(R.string.HTTP_ERROR_401);
			break;
		case 402:
			discprtion = context.getString(R.string.HTTP_ERROR_402);
			break;
		case 403:
			discprtion = context.getString(R.string.HTTP_ERROR_403);
			break;
		case 404:
			discprtion = context.getString(R.string.HTTP_ERROR_404);
			break;
		case 405:
			discprtion = context.getString(R.string.HTTP_ERROR_405);
			break;
		case 406:
			discprtion = context.getString(R.string.HTTP_ERROR_406);
			break;
		case 407:
			discprtion = context.getString(R.string.HTTP_ERROR_407);
			break;
		case 408:
			discprtion = context.getString(R.string.HTTP_ERROR_408);
			break;
		case 409:
			discprtion = context.getString(R.string.HTTP_ERROR_409);
			break;
		case 410:
			discprtion = context.getString(R.string.HTTP_ERROR_410);
			break;
		case 411:
			discprtion = context.getString(R.string.HTTP_ERROR_411);
			break;
		case 412:
			discprtion = context.getString(R.string.HTTP_ERROR_412);
			break;
		case 413:
			discprtion = context.getString(R.string.HTTP_ERROR_413);
			break;
		case 414:
			discprtion = context.getString(R.string.HTTP_ERROR_414);
			break;
		case 415:
			discprtion = context.getString(R.string.HTTP_ERROR_415);
			break;
		case 416:
			discprtion = context.getString(R.string.HTTP_ERROR_416);
			break;
		case 417:
			discprtion = context.getString(R.string.HTTP_ERROR_417);
			break;
		case 500:
			discprtion = context.getString(R.string.HTTP_ERROR_500);
			break;
		case 501:
			discprtion = context.getString(R.string.HTTP_ERROR_501);
			break;
		case 502:
			discprtion = context.getString(R.string.HTTP_ERROR_502);
			break;
		case 503:
			discprtion = context.getString(R.string.HTTP_ERROR_503);
			break;
		case 504:
			discprtion = context.getString(R.string.HTTP_ERROR_504);
			break;
		case 505:
			discprtion = context.getString(R.string.HTTP_ERROR_505);
			break;
		// Reached, for example, by 418, 499 or 200, which have no resource.
		default:
			discprtion = "unknow error!";
			break;
		}
		return discprtion;
	}
	
}
