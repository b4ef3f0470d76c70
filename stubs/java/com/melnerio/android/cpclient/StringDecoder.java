/*
 * Stand-in for a part of the payment client's hidden key-store layer, which the first commit leaves out.
 * The client's hidden strings and the names it binds are not decoded here and none is written in: see
 * ReflectionBridge. The device key store behind it is not rebuilt.
 */
package com.melnerio.android.cpclient;

/**
 * Each value is a placeholder: the name of the value asked for, and "0" for the two numbers. With
 * them the data file and the cache directory are never found, and the device info carries the
 * placeholders as its keys.
 */
class StringDecoder {
    private static String placeholder(String name) { return name; }

    static String arrayParamsValue() { return placeholder("arrayParamsValue"); }
    static String cacheDirectorySuffix() { return placeholder("cacheDirectorySuffix"); }
    static String createKeyErrorMessage() { return placeholder("createKeyErrorMessage"); }
    static String decodeConfigFileName() { return placeholder("decodeConfigFileName"); }
    static String decodeDataFileName() { return placeholder("decodeDataFileName"); }
    static String decodeErrorPrefix() { return placeholder("decodeErrorPrefix"); }
    static String decodeFlagKey() { return placeholder("decodeFlagKey"); }
    static String decodeKeyDataKey() { return placeholder("decodeKeyDataKey"); }
    static String decodePathSeparator() { return placeholder("decodePathSeparator"); }
    static String decodeSecondA() { return placeholder("decodeSecondA"); }
    static String decodeSecondB() { return placeholder("decodeSecondB"); }
    static String decodeSecondC() { return placeholder("decodeSecondC"); }
    static String decodeSectionKey() { return placeholder("decodeSectionKey"); }
    static String decodeSerialKey() { return placeholder("decodeSerialKey"); }
    static String decodeStoreAlias() { return placeholder("decodeStoreAlias"); }
    static String decodeSubsectionKey() { return placeholder("decodeSubsectionKey"); }
    static String decryptErrorMessage() { return placeholder("decryptErrorMessage"); }
    static String deleteErrorMessage() { return placeholder("deleteErrorMessage"); }
    static String encryptErrorMessage() { return placeholder("encryptErrorMessage"); }
    static String factoryParamValue() { return placeholder("factoryParamValue"); }
    static String headerLengthValue() { return "0"; }
    static String initErrorMessage() { return placeholder("initErrorMessage"); }
    static String keyBytesErrorMessage() { return placeholder("keyBytesErrorMessage"); }
    static String keyHandleValue() { return placeholder("keyHandleValue"); }
    static String keyParamsValue() { return placeholder("keyParamsValue"); }
    static String lookupErrorMessage() { return placeholder("lookupErrorMessage"); }
    static String maxAttemptsValue() { return "0"; }
    static String missingKeyMessage() { return placeholder("missingKeyMessage"); }
    static String resetErrorMessage() { return placeholder("resetErrorMessage"); }
    static String storeErrorMessage() { return placeholder("storeErrorMessage"); }
    static String transformationValue() { return placeholder("transformationValue"); }
    static String wrapTransformationValue() { return placeholder("wrapTransformationValue"); }
}
