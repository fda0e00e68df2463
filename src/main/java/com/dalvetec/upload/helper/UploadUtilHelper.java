/*
 * Declares an empty helper class with no fields or methods.
 */
package com.dalvetec.upload.helper;

public class UploadUtilHelper {
}
